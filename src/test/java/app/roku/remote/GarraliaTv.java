package app.roku.remote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * A Garralia TV and a set of another maker played on loopback, with the Garralia set's HTTPS API on
 * port 7345 and its own self-signed certificate (named for the set, not for its address). While it
 * runs, the phone trusts that certificate.
 */
public class GarraliaTv extends LoopbackTv {

    public static class Request {
        public final String path, host, auth, body;

        Request(String path, String host, String auth, String body) {
            this.path = path;
            this.host = host;
            this.auth = auth;
            this.body = body;
        }
    }

    // Each request the API got, in order; the answer to a path is its body here (200) or a status alone.
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /**
     * A path found in neither map gets a SUCCESS status body.
     */
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final Map<String, Integer> statuses = new ConcurrentHashMap<>();

    private final HttpsServer api;
    /**
     * Kept so that close can give the phone back the factory it had.
     */
    private final SSLSocketFactory phoneFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    public GarraliaTv() throws Exception {
        super("garralia.xml", "Garralia", "G55", "upnp:rootdevice");
        SSLContext tls = tls("Garralia TV");
        // The port is fixed because the phone reaches the set at 7345. Only one instance can hold
        // it at a time.
        api = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 7345), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(tls));
        api.createContext("/", this::answer);
        api.start();
        // This factory is process-wide, so every HTTPS call the phone makes trusts this
        // certificate until close.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(exchange.getRequestMethod() + " " + path, exchange.getRequestHeaders().getFirst("Host"),
                exchange.getRequestHeaders().getFirst("Auth"), body));
        Integer status = statuses.get(path);
        send(exchange, status != null ? status : 200, status != null ? "" : answers.getOrDefault(path, "{\"STATUS\":{\"RESULT\":\"SUCCESS\"}}"));
    }

    @Override
    public void close() {
        super.close();
        HttpsURLConnection.setDefaultSSLSocketFactory(phoneFactory);
        api.stop(0);
    }
}
