/*
 * Plays SSDP discovery on loopback for the remote tests. A UDP responder thread answers each
 * M-SEARCH with two LOCATION replies, and an HTTP server serves the two description XMLs and
 * records each path fetched. The constructor points the phone's search at the responder through
 * the ssdp.host and ssdp.port system properties. It also installs a counting FakeReviewManager in
 * ReviewHelper. close undoes the properties and stops both servers. Subclasses add their own API,
 * using tls and send, while tests synchronise with the phone's threads through waitFor.
 */
package app.roku.remote;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import review.ReviewHelper;

/**
 * A TV and a set of another maker played on loopback: an SSDP responder answering each M-SEARCH
 * for both sets with the search target given, and their description XML over HTTP. While it runs,
 * the phone sends its M-SEARCH here, and its review manager is a fake that counts the review flows
 * launched.
 */
abstract class LoopbackTv implements Closeable {

    /**
     * Key stores per common name, shared across instances; tls is synchronized, so keytool runs at
     * most once per name in a run.
     */
    private static final Map<String, KeyStore> keyStores = new HashMap<>();

    /**
     * Paths of the description XMLs fetched, in order; tests wait on its size.
     */
    public final List<String> descriptionsServed = new CopyOnWriteArrayList<>();
    // While set, the sets answer no M-SEARCH (as when they are not on the phone's network).
    public volatile boolean hidden;
    /**
     * Counted inside the fake's launchReviewFlow.
     */
    public int reviewsLaunched;

    private final String description, searchTarget;
    private final HttpServer descriptions;
    private final DatagramSocket responder;

    LoopbackTv(String description, String manufacturer, String model, String searchTarget) throws IOException {
        this.description = description;
        this.searchTarget = searchTarget;
        // Port 0 lets the system pick a free port; respond reads it back when building each
        // LOCATION.
        descriptions = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        descriptions.createContext("/" + description, exchange -> describe(exchange, "Living Room", manufacturer, model));
        descriptions.createContext("/other.xml", exchange -> describe(exchange, "Bedroom", "Otherco", "X1"));
        descriptions.start();

        // The responder also takes a free port, which is published through ssdp.port below.
        responder = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // A daemon thread never keeps the JVM alive, and it ends once close closes the socket.
        Thread thread = new Thread(this::respond);
        thread.setDaemon(true);
        thread.start();

        System.setProperty("ssdp.host", "127.0.0.1");
        System.setProperty("ssdp.port", String.valueOf(responder.getLocalPort()));

        ReviewHelper.reviewManager = new FakeReviewManager(RuntimeEnvironment.getApplication()) {
            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                reviewsLaunched++;
                return super.launchReviewFlow(activity, info);
            }
        };
        // The fake's review info is taken at once with getResult, so ReviewHelper holds it before
        // any screen asks for a review.
        ReviewHelper.reviewInfo = ReviewHelper.reviewManager.requestReviewFlow().getResult();
    }

    // The phone talks to the TV on its own threads and shows what it hears on the main looper.
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, so at least 10 s pass
        // before it gives up. The condition is read once more for the assertion, so a pass on that
        // last read still counts.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    // A TLS context holding and trusting a self-signed certificate for the name, made by keytool once a run.
    static synchronized SSLContext tls(String commonName, String... keytoolOptions) throws Exception {
        KeyStore keyStore = keyStores.get(commonName);
        if (keyStore == null) {
            // Only the unique name is kept, so keytool creates the keystore file itself.
            File file = File.createTempFile("loopback-tv", ".p12");
            file.delete();
            // Uses keytool from the running JDK with a two-day RSA 2048 key; any extra options are
            // appended after the fixed ones.
            List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "tv", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + commonName, "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "secret", "-keypass", "secret"));
            command.addAll(List.of(keytoolOptions));
            Process keytool = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Reading all output before waitFor keeps a full pipe from stalling keytool.
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keyStore.load(in, "secret".toCharArray());
            }
            file.delete();
            keyStores.put(commonName, keyStore);
        }
        // The same store backs both key and trust managers, so the server presents the self-signed
        // certificate that the client side then accepts.
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return tls;
    }

    private void respond() {
        // Datagrams longer than 1024 bytes are cut to fit; only the M-SEARCH prefix is checked.
        byte[] buffer = new byte[1024];
        while (!responder.isClosed()) {
            try {
                DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                responder.receive(search);
                if (hidden || !new String(search.getData(), 0, search.getLength()).startsWith("M-SEARCH")) {
                    continue;
                }
                // other.xml is answered first, then the subclass's description, each as one
                // datagram back to the searching socket.
                for (String location : new String[]{"other.xml", description}) {
                    byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: http://127.0.0.1:"
                            + descriptions.getAddress().getPort() + "/" + location + "\r\nST: " + searchTarget + "\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8);
                    responder.send(new DatagramPacket(reply, reply.length, search.getSocketAddress()));
                }
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void describe(HttpExchange exchange, String friendlyName, String manufacturer, String model) throws IOException {
        descriptionsServed.add(exchange.getRequestURI().getPath());
        send(exchange, 200, "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<friendlyName>" + friendlyName + "</friendlyName><manufacturer>" + manufacturer + "</manufacturer>"
                + "<modelName>" + model + "</modelName></device></root>");
    }

    /**
     * An empty body is sent with length -1, meaning no response body; otherwise a fixed length of
     * the UTF-8 bytes.
     */
    static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        // Clearing the properties first keeps new searches from being pointed at the responder
        // that is being closed.
        System.clearProperty("ssdp.host");
        System.clearProperty("ssdp.port");
        responder.close();
        descriptions.stop(0);
    }
}
