package app.obtara;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the permission that SSDP discovery needs (the Wi-Fi multicast lock) when it is not
 * granted yet.
 */
public abstract class PermissionHelper {

    /**
     * Only an Activity can show the request dialog, so other contexts do nothing. A permission
     * already granted is not asked for again.
     */
    public static void requestPermission(Context context) {
        String permission = Manifest.permission.CHANGE_WIFI_MULTICAST_STATE;
        if (context instanceof Activity
                && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 comes back to the activity's onRequestPermissionsResult.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 1);
        }
    }
}
