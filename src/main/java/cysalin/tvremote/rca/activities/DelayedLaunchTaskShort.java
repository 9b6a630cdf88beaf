/*
 * Delay task for the ads-removed path: opens MainActivity and finishes the splash activity,
 * without the in-app screen.
 */
package cysalin.tvremote.rca.activities;

import android.content.Intent;
import android.util.Log;

class DelayedLaunchTaskShort implements Runnable {
    final SplashActivity activity;

    DelayedLaunchTaskShort(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        Log.d("5sec", "3sec");
        activity.finish();
    }
}
