/*
 * Handles Firebase Cloud Messaging callbacks for the app. Each new registration token is passed to
 * FcmTokenProvider, obtained with the application context, before the base implementation runs.
 * Every incoming message is logged, and only those carrying a non-empty data payload go on to the
 * main-thread step.
 */
package cysalin.tvremote.rca.activities;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import push.FcmTokenProvider;

public class FirebaseMssageService extends FirebaseMessagingService {

    Context appContext;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("MyFirebaseIIDService2", "remoteMessage is called : ");
        // Messages whose data map is empty, such as notification-only messages, stop after the log
        // line.
        if (remoteMessage.getData().size() > 0) {
            try {
                appContext = getApplicationContext();
                new Handler(appContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            } catch (Exception e) {
                // Failures in that step are logged and swallowed, so a bad message never
                // propagates out of the callback.
                Log.e("MyFirebaseIIDService2", "Exception: " + e.getMessage());
            }
        }
    }


    @Override
    public void onNewToken(String token) {
        FcmTokenProvider.getInstance(getApplicationContext()).saveToken(token);
        super.onNewToken(token);
    }
}
