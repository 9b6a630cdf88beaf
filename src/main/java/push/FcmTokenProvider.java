/*
 * Writes a messaging token into a private preferences file. Each getInstance call builds a new
 * provider over the same file.
 */
package push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Firebase Messaging token in the app's preferences.
 */
public class FcmTokenProvider {

    private final SharedPreferences preferences;

    private FcmTokenProvider(Context context) {
        preferences = context.getSharedPreferences("fcm_token", Context.MODE_PRIVATE);
    }

    public static FcmTokenProvider getInstance(Context context) {
        return new FcmTokenProvider(context.getApplicationContext());
    }

    public void saveToken(String token) {
        // apply() writes to disk in the background and reports no failure. A null token removes
        // the stored value.
        preferences.edit().putString("fcm_token_id", token).apply();
    }
}
