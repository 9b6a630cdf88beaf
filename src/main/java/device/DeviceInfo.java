package device;

/**
 * An Android TV set the remote connects to, given by its network address.
 */
public class DeviceInfo {

    /**
     * Kept exactly as given. The connect button passes the trimmed field text without further
     * checks.
     */
    private final String host;

    public DeviceInfo(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    /** Reports a load of the stored device. */
    public interface Callback {

        void onLoadStarted(DeviceInfo info);

        void onLoadSucceeded(DeviceInfo info);

        void onLoadFailed(Exception e);
    }
}
