package app.roku.remote;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A Samsung TV and a set of another maker played on loopback, with the Samsung set's secure
 * WebSocket remote channel on port 8002 and a self-signed certificate for 127.0.0.1.
 */
public class SamsungTv extends LoopbackTv {

    /**
     * Sent in reply to ed.installedApp.get: two apps, in this order.
     */
    private static final String APPS = "{\"event\":\"ed.installedApp.get\",\"from\":\"host\",\"data\":{\"data\":["
            + "{\"appId\":\"111299001912\",\"app_type\":2,\"name\":\"YouTube\"},"
            + "{\"appId\":\"3201907018807\",\"app_type\":4,\"name\":\"Netflix\"}]}}";

    // The path and query of each connection, and each message the channel got, in order.
    public final List<String> connections = new CopyOnWriteArrayList<>();
    /**
     * Server threads write these lists and the test thread reads them, hence CopyOnWriteArrayList.
     */
    public final List<String> messages = new CopyOnWriteArrayList<>();
    // The events the TV answers connections with, one each, in order; then ms.channel.connect.
    public final Queue<String> events = new ConcurrentLinkedQueue<>();

    final WebSocketServer channel;

    public SamsungTv() throws Exception {
        super("samsung.xml", "Samsung Electronics", "UE55", "urn:dial-multiscreen-org:service:dial:1");
        // start() returns before the port is bound; onStart counts down once the server listens.
        CountDownLatch started = new CountDownLatch(1);
        channel = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8002)) {
            @Override
            public void onOpen(WebSocket connection, ClientHandshake handshake) {
                connections.add(handshake.getResourceDescriptor());
                // Each connection takes one queued event; when the queue is empty it gets the
                // connect event with token-1.
                String event = events.poll();
                connection.send(event != null ? "{\"event\":\"" + event + "\"}"
                        : "{\"event\":\"ms.channel.connect\",\"data\":{\"id\":\"1\",\"token\":\"token-1\"}}");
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
        // Lets the fixed port 8002 be bound again right after the previous test's server closed.
        channel.setReuseAddr(true);
        // The library's TLS channel at times misses a client's close; a ping each second finds it.
        channel.setConnectionLostTimeout(1);
        channel.setWebSocketFactory(new DefaultSSLWebSocketServerFactory(tls("Samsung TV", "-ext", "san=ip:127.0.0.1")));
        channel.start();
        // onStart not called within 10 s is taken to mean the port could not be bound.
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IOException("port 8002 busy");
        }
    }

    @Override
    public void close() {
        // The loopback sets close first, then the channel, waiting at most 1 s.
        super.close();
        try {
            channel.stop(1000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared.
            Thread.currentThread().interrupt();
        }
    }
}
