package com.connectsdk.discovery;

import android.content.Context;

import com.connectsdk.device.ConnectableDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Connect SDK's DiscoveryManager (the library is not served): instead of searching the
 * network it reports the TVs that whoever plays them (a test, a run) put in getAllDevices().
 */
public class DiscoveryManager {
    private static DiscoveryManager instance;
    private final Map<String, ConnectableDevice> allDevices = new LinkedHashMap<>();
    private final List<DiscoveryManagerListener> listeners = new ArrayList<>();

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DiscoveryManager();
        }
    }

    public static synchronized DiscoveryManager getInstance() {
        // Null before init() here; the real DiscoveryManager throws an Error then.
        return instance;
    }

    public Map<String, ConnectableDevice> getAllDevices() {
        return allDevices;
    }

    public void addListener(DiscoveryManagerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DiscoveryManagerListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        for (ConnectableDevice device : allDevices.values()) {
            for (DiscoveryManagerListener listener : listeners) {
                listener.onDeviceAdded(this, device);
            }
        }
    }
}
