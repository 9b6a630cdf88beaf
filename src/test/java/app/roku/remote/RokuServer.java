package app.roku.remote;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The Roku in tests: an HTTP server on 127.0.0.1 at ECP's fixed port 8060. It records each request
 * as "METHOD /raw/path" and answers GET /query/apps with the apps it is given.
 */
final class RokuServer {
    private final HttpServer server;
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Volatile because the test thread sets it and server threads read it.
     */
    volatile String apps = "<apps/>";

    RokuServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8060), 0);
        server.createContext("/", exchange -> {
            // The raw path keeps percent-encoding, so tests see the exact encoding the remote
            // sent.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath());
            // The decoded path is used for matching and the raw path for recording.
            byte[] body = exchange.getRequestURI().getPath().equals("/query/apps") ? apps.getBytes(UTF_8) : new byte[0];
            // -1 declares no body; 0 would mean a chunked body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** The next request to arrive; fails when none comes within 5 s. */
    String next() throws InterruptedException {
        String request = requests.poll(5, TimeUnit.SECONDS);
        if (request == null) {
            throw new AssertionError("no request reached the Roku");
        }
        return request;
    }

    /** The next count requests, sorted, for requests sent from parallel threads. */
    List<String> next(int count) throws InterruptedException {
        List<String> received = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            received.add(next());
        }
        // Sorting discards arrival order, so callers compare against a sorted list.
        Collections.sort(received);
        return received;
    }

    /** Whether nothing more arrives within half a second. */
    boolean quiet() throws InterruptedException {
        // A request that arrives here is taken off the queue.
        return requests.poll(500, TimeUnit.MILLISECONDS) == null;
    }

    void stop() {
        // Stops at once, freeing port 8060 for the next test.
        server.stop(0);
    }
}
