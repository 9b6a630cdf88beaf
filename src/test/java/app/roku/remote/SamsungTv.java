package app.roku.remote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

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
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A Samsung TV and a set of another maker played on loopback: an SSDP responder answering each
 * M-SEARCH for both sets, their description XML over HTTP, and the Samsung set's secure WebSocket
 * remote channel on port 8002 with a self-signed certificate for 127.0.0.1. While it runs, the
 * phone sends its M-SEARCH here.
 */
public class SamsungTv implements Closeable {

    public static final String APPS = "{\"event\":\"ed.installedApp.get\",\"from\":\"host\",\"data\":{\"data\":["
            + "{\"appId\":\"111299001912\",\"app_type\":2,\"name\":\"YouTube\"},"
            + "{\"appId\":\"3201907018807\",\"app_type\":4,\"name\":\"Netflix\"}]}}";

    private static KeyStore keyStore;

    // The path and query of each connection, and each message the channel got, in order.
    public final List<String> connections = new CopyOnWriteArrayList<>();
    public final List<String> messages = new CopyOnWriteArrayList<>();
    public final List<String> descriptionsServed = new CopyOnWriteArrayList<>();
    // The events the TV answers connections with, one each, in order; then ms.channel.connect.
    public final Queue<String> events = new ConcurrentLinkedQueue<>();
    public volatile String token = "token-1";

    private final WebSocketServer channel;
    private final HttpServer descriptions;
    private final DatagramSocket responder;

    public SamsungTv() throws Exception {
        SSLContext tls = SSLContext.getInstance("TLS");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), "secret".toCharArray());
        tls.init(keys.getKeyManagers(), null, null);

        CountDownLatch started = new CountDownLatch(1);
        channel = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8002)) {
            @Override
            public void onOpen(WebSocket connection, ClientHandshake handshake) {
                connections.add(handshake.getResourceDescriptor());
                String event = events.poll();
                connection.send(event != null ? "{\"event\":\"" + event + "\"}"
                        : "{\"event\":\"ms.channel.connect\",\"data\":{\"id\":\"1\",\"token\":\"" + token + "\"}}");
            }

            @Override
            public void onMessage(WebSocket connection, String message) {
                messages.add(message);
                if (message.contains("ed.installedApp.get")) {
                    connection.send(APPS);
                }
            }

            @Override
            public void onClose(WebSocket connection, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket connection, Exception e) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        channel.setReuseAddr(true);
        channel.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls));
        channel.start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IOException("port 8002 busy");
        }

        descriptions = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        descriptions.createContext("/samsung.xml", exchange -> describe(exchange, "Living Room", "Samsung Electronics", "UE55"));
        descriptions.createContext("/other.xml", exchange -> describe(exchange, "Bedroom", "Otherco", "X1"));
        descriptions.start();

        responder = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::respond);
        thread.setDaemon(true);
        thread.start();

        System.setProperty("ssdp.host", "127.0.0.1");
        System.setProperty("ssdp.port", String.valueOf(responder.getLocalPort()));
    }

    private static synchronized KeyStore keyStore() throws Exception {
        if (keyStore == null) {
            File file = File.createTempFile("samsung-tv", ".p12");
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "tv", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Samsung TV", "-ext", "san=ip:127.0.0.1",
                    "-validity", "2", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "secret", "-keypass", "secret")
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
                if (!new String(search.getData(), 0, search.getLength()).startsWith("M-SEARCH")) {
                    continue;
                }
                for (String description : new String[]{"other.xml", "samsung.xml"}) {
                    byte[] reply = ("HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nLOCATION: http://127.0.0.1:"
                            + descriptions.getAddress().getPort() + "/" + description
                            + "\r\nST: urn:dial-multiscreen-org:service:dial:1\r\n\r\n").getBytes(StandardCharsets.UTF_8);
                    responder.send(new DatagramPacket(reply, reply.length, search.getSocketAddress()));
                }
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void describe(HttpExchange exchange, String friendlyName, String manufacturer, String model) throws IOException {
        descriptionsServed.add(exchange.getRequestURI().getPath());
        byte[] bytes = ("<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><device>"
                + "<friendlyName>" + friendlyName + "</friendlyName><manufacturer>" + manufacturer + "</manufacturer>"
                + "<modelName>" + model + "</modelName></device></root>").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        System.clearProperty("ssdp.host");
        System.clearProperty("ssdp.port");
        responder.close();
        descriptions.stop(0);
        try {
            channel.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
