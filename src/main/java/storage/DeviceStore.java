package storage;

import android.content.Context;

import device.DeviceInfo;

/**
 * Keeps the Android TV set the user gave in the app's preferences, so the link service can connect
 * to it. Saving null forgets it.
 */
public final class DeviceStore {

    private static final String PREFS = "android_tv_device";
    private static final String KEY_HOST = "host";

    // Set once the store has been read or written.
    public static boolean loaded = false;

    /**
     * apply() writes in the background, while loaded is set at once.
     */
    public static void save(Context context, DeviceInfo info) {
        // A null host removes the stored one.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_HOST, info == null ? null : info.getHost()).apply();
        loaded = true;
    }

    /** Reports the stored device (null when none is stored) to the callback and returns it. */
    public static DeviceInfo load(Context context, DeviceInfo.Callback callback) {
        String host = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HOST, null);
        loaded = true;
        // Only a missing host gives null.
        DeviceInfo info = host == null ? null : new DeviceInfo(host);
        // Both callbacks run on the caller's thread with the same info before load returns.
        // onLoadFailed is never called here.
        callback.onLoadStarted(info);
        callback.onLoadSucceeded(info);
        return info;
    }
}
