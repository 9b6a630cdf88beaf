package com.connectsdk.discovery;

import com.connectsdk.device.ConnectableDevice;

/** Stand-in for Connect SDK's DiscoveryManagerListener (the library is not served). */
public interface DiscoveryManagerListener {
    /**
     * The real listener also hears of updated and removed devices and of failed discovery.
     */
    void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device);
}
