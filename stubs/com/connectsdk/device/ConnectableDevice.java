package com.connectsdk.device;

import com.connectsdk.service.WebOSTVService;
import com.connectsdk.service.capability.Launcher;
import com.connectsdk.service.capability.MediaPlayer;
import com.connectsdk.service.capability.TVControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Connect SDK's ConnectableDevice (the library is not served): a TV found on the
 * network with its one service, which answers for its launcher, TV control and media player.
 */
public class ConnectableDevice {
    private final String friendlyName;
    private final WebOSTVService service;
    private final List<ConnectableDeviceListener> listeners = new ArrayList<>();

    public ConnectableDevice(String friendlyName, WebOSTVService service) {
        this.friendlyName = friendlyName;
        this.service = service;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public boolean hasCapability(String capability) {
        return service.capabilities.contains(capability);
    }

    public Launcher getLauncher() {
        return service;
    }

    public TVControl getTVControl() {
        return service;
    }

    public MediaPlayer getMediaPlayer() {
        return service;
    }

    public void addListener(ConnectableDeviceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConnectableDeviceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reports ready at once, on the caller's thread; the real device first connects its services.
     */
    public void connect() {
        for (ConnectableDeviceListener listener : listeners) {
            listener.onDeviceReady(this);
        }
    }
}
