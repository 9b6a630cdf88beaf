/*
 * Runs one discovery pass on a new background thread, holding a Wi-Fi multicast lock for the pass
 * and releasing it after the socket is closed. Each reply's headers go to a new TvDevice, which
 * does the fetching and listing itself; the raw reply is also posted to a main-thread handler. The
 * socket sits in a static field so DeviceListFragment can close it and end a pass early.
 */
package evtavan;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends one DIAL M-SEARCH and builds a TvDevice from each reply for about three seconds.
 * The M-SEARCH goes to the SSDP multicast address unless the ssdp.host and ssdp.port settings
 * name another target.
 */
public class SsdpScanner {
    /**
     * Replaced on each pass and closed when the pass ends.
     */
    public static DatagramSocket socket;
    private Thread thread;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public void startDiscovery(final Activity activity) {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // With no Wi-Fi service the thread ends without sending anything.
                if (wifi != null) {
                    WifiManager.MulticastLock lock = wifi.createMulticastLock("The Lock");
                    lock.acquire();
                    try {
                        // The HOST header keeps the standard multicast address even when ssdp.host
                        // sends the packet elsewhere.
                        String SSDP_IP = System.getProperty("ssdp.host", "239.255.255.250"), SSDP_REQUEST = "M-SEARCH * HTTP/1.1\r\n" + "HOST: 239.255.255.250:1900\r\n" + "MAN: \"ssdp:discover\"\r\n" + "MX: 5\r\n" + "ST: urn:dial-multiscreen-org:service:dial:1\r\n" + "\r\n";
                        int SSDP_PORT = 1900;
                        InetAddress ipAddress;
                        ipAddress = InetAddress.getByName(SSDP_IP);
                        // Bound to port 1900, the source port of the search, which is where
                        // replies to it are sent back.
                        socket = new DatagramSocket(SSDP_PORT);
                        socket.setReuseAddress(true);
                        DatagramPacket dgram = new DatagramPacket(SSDP_REQUEST.getBytes(), SSDP_REQUEST.getBytes().length, ipAddress, Integer.getInteger("ssdp.port", SSDP_PORT));
                        socket.send(dgram);
                        long startTime = System.currentTimeMillis();
                        long currentTime = System.currentTimeMillis();
                        // receive() blocks until a response arrives, the scan's three seconds are
                        // up (a SocketTimeoutException) or the socket is closed
                        while (currentTime - startTime < 3000) {
                            DatagramPacket raw = new DatagramPacket(new byte[1024], 1024);
                            // The timeout is the time left: 1200 ms into the pass, the next wait
                            // is at most 1800 ms. The loop guard keeps it above zero, which
                            // matters because a zero timeout would block without limit.
                            socket.setSoTimeout((int) (3000 - (currentTime - startTime)));
                            socket.receive(raw);
                            // data decodes the whole 1024-byte buffer, trailing zeros included;
                            // headers covers only the received bytes and is what TvDevice parses.
                            String data = new String(raw.getData());
                            String headers = new String(raw.getData(), 0, raw.getLength());
                            final String response = data, ip = raw.getAddress().getHostAddress();
                            int port = raw.getPort();
                            // Constructing the device starts its description fetch; duplicate
                            // replies from one device each fetch it again, and TvDevice lists
                            // each address once.
                            TvDevice device = new TvDevice(ip, port, headers, activity);
                            Message msg = handler.obtainMessage();
                            Bundle bundle = new Bundle();
                            bundle.putString("response", response);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            currentTime = System.currentTimeMillis();
                        }
                    } catch (IOException ex) {
                        // A SocketTimeoutException is an IOException, so the final wait running
                        // out also ends the pass here.
                        ex.printStackTrace();
                    } finally {
                        if (socket != null) socket.close();
                    }
                    lock.release();
                }
            }
        });
        thread.start();
    }
}
