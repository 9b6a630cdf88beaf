package app.obtara;

import device.DeviceInfo;

/**
 * One remote session with an Android TV set: the link service hands it to each listener callback.
 */
public class RemoteSession {

    private final DeviceInfo device;

    public RemoteSession(DeviceInfo device) {
        this.device = device;
    }

    public DeviceInfo getDevice() {
        return device;
    }
}
