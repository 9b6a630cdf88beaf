package app.roku.remote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * A Garralia TV and a set of another maker played on loopback: an SSDP responder answering each
 * M-SEARCH for both sets, their description XML over HTTP, and the Garralia set's HTTPS API on port
 * 7345 with its own self-signed certificate (named for the set, not for its address). While it runs,
 * the phone trusts that certificate and sends its M-SEARCH here.
 */
public class GarraliaTv implements Closeable {

    public static class Request {
        public final String path, host, auth, body;

        Request(String path, String host, String auth, String body) {
            this.path = path;
            this.host = host;
            this.auth = auth;
            this.body = body;
        }
    }

    private static KeyStore keyStore;

    // Each request the API got, in order; the answer to a path is its body here (200) or a status alone.
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    public final List<String> descriptionsServed = new CopyOnWriteArrayList<>();
    // While set, the sets answer no M-SEARCH (as when they are not on the phone's network).
    public volatile boolean hidden;

    private final HttpsServer api;
    private final HttpServer descriptions;
    private final DatagramSocket responder;
    private final SSLSocketFactory phoneFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    public GarraliaTv() throws Exception {
        SSLContext tls = SSLContext.getInstance("TLS");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), "secret".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore());
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

        api = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 7345), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(tls));
        api.createContext("/", this::answer);
        api.start();

        descriptions = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        descriptions.createContext("/garralia.xml", exchange -> describe(exchange, "Living Room", "Garralia", "G55"));
        descriptions.createContext("/other.xml", exchange -> describe(exchange, "Bedroom", "Otherco", "X1"));
        descriptions.start();

        responder = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::respond);
        thread.setDaemon(true);
        thread.start();

        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        System.setProperty("ssdp.host", "127.0.0.1");
        System.setProperty("ssdp.port", String.valueOf(responder.getLocalPort()));
    }

    private static synchronized KeyStore keyStore() throws Exception {
        if (keyStore == null) {
            File file = File.createTempFile("garralia-tv", ".p12");
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "tv", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Garralia TV", "-validity", "2",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "secret", "-keypass", "secret")
                    .redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keyStore.load(in, "secret".toCharArray());
            }
            file.delete();
        }
        return keyStore;
    }

    private void respond() {
        byte[] buffer = new byte[1024];
        while (!responder.isClosed()) {
            try {
                DatagramPacket search = new DatagramPacket(buffer, buffer.length);
                responder.receive(search);
                if (hidden || !new String(search.getData(), 0, search.getLength()).startsWith("M-SEARCH")) {
                    continue;
                }
                for (String description : new String[]{"other.xml", "garralia.xml"}) {
                    byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: http://127.0.0.1:"
                            + descriptions.getAddress().getPort() + "/" + description + "\r\nST: upnp:rootdevice\r\n\r\n")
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

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(exchange.getRequestMethod() + " " + path, exchange.getRequestHeaders().getFirst("Host"),
                exchange.getRequestHeaders().getFirst("Auth"), body));
        Integer status = statuses.get(path);
        send(exchange, status != null ? status : 200, status != null ? "" : answers.getOrDefault(path, "{\"STATUS\":{\"RESULT\":\"SUCCESS\"}}"));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        System.clearProperty("ssdp.host");
        System.clearProperty("ssdp.port");
        HttpsURLConnection.setDefaultSSLSocketFactory(phoneFactory);
        responder.close();
        api.stop(0);
        descriptions.stop(0);
    }
}
