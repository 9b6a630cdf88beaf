package com.connectsdk.device;

/** Stand-in for Connect SDK's ConnectableDeviceListener (the library is not served). */
public interface ConnectableDeviceListener {
    /**
     * The real listener also hears of disconnects, pairing, capability changes and failed
     * connections.
     */
    void onDeviceReady(ConnectableDevice device);
}
