/*
 * Runs one SSDP search on a background thread. It holds a Wi-Fi multicast lock, binds a UDP socket
 * on port 1900, multicasts an M-SEARCH to the SSDP group, and turns each reply into a Device. The
 * Device constructor fetches the description and updates the fragment's list. The socket is static
 * so GarraliaFragment.onDestroy can close it and end a pending receive.
 */
package garralia;

import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SsdpDiscovery {
    public static DatagramSocket socket;
    /**
     * Gets one message per reply but only runs the default handling, so the messages change
     * nothing here.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private Thread discoveryThread;

    public void startDiscovery(final android.app.Activity activity) {
        this.discoveryThread = new Thread(new Runnable() {
            public void run() {
                // Without a WifiManager the thread ends without searching.
                WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService("wifi");
                if (wifi != null) {
                    // While held, the lock lets the Wi-Fi stack pass multicast replies to the app.
                    // It is released on normal exit and on IOException.
                    WifiManager.MulticastLock lock = wifi.createMulticastLock("The Lock");
                    lock.acquire();
                    // Multicast an SSDP search and turn each response into a Device for about three seconds
                    try {
                        // The ssdp.host and ssdp.port system properties can override the standard
                        // SSDP group address and port 1900.
                        InetAddress group = InetAddress.getByName(System.getProperty("ssdp.host", "239.255.255.250"));
                        // Binding fails if another socket holds local port 1900, and the
                        // IOException path then releases the lock.
                        SsdpDiscovery.socket = new DatagramSocket(1900);
                        DatagramPacket packet = new DatagramPacket("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 5\r\nST: ssdp:all\r\n\r\n".getBytes(), 94, group, Integer.getInteger("ssdp.port", 1900));
                        SsdpDiscovery.socket.setReuseAddress(true);
                        SsdpDiscovery.socket.send(packet);
                        long startTime = System.currentTimeMillis();
                        long currentTime = System.currentTimeMillis();
                        // The timeout shrinks to what is left of the window. For example, a reply
                        // at 1200 ms leaves 1800 ms for the next receive. The loop condition keeps
                        // that value above zero, where 0 would mean wait forever. When no reply
                        // arrives in time, receive throws SocketTimeoutException, so a search
                        // usually ends through the IOException catch.
                        while (currentTime - startTime < 3000) {
                            byte[] buf = new byte[1024];
                            DatagramPacket response = new DatagramPacket(buf, buf.length);
                            SsdpDiscovery.socket.setSoTimeout((int) (3000 - (currentTime - startTime)));
                            SsdpDiscovery.socket.receive(response);
                            // responseString decodes the whole 1024-byte buffer, trailing zeros
                            // included. res uses only the received length and is what Device
                            // parses.
                            String responseString = new String(response.getData());
                            String res = new String(response.getData(), 0, response.getLength());
                            // Device construction only submits its description fetch to another
                            // executor, so this loop is not held up by the download.
                            Device device = new Device(response.getAddress().getHostAddress(), response.getPort(), res, activity);
                            Message message = SsdpDiscovery.this.handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("response", responseString);
                            message.setData(bundle);
                            SsdpDiscovery.this.handler.sendMessage(message);
                            currentTime = System.currentTimeMillis();
                        }
                        if (SsdpDiscovery.socket != null) {
                            SsdpDiscovery.socket.close();
                        }
                        lock.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (SsdpDiscovery.socket != null) {
                            SsdpDiscovery.socket.close();
                        }
                        lock.release();
                    } catch (Throwable th) {
                        if (SsdpDiscovery.socket != null) {
                            SsdpDiscovery.socket.close();
                        }
                        throw th;
                    }
                }
            }
        });
        this.discoveryThread.start();
    }
}
