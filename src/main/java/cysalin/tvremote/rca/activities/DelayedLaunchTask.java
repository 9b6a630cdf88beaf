/*
 * Runs once when the splash delay ends: it opens MainActivity, adds InAppActivity on odd launch
 * counts, then finishes the splash activity.
 */
package cysalin.tvremote.rca.activities;

import android.content.Intent;
import android.util.Log;

class DelayedLaunchTask implements Runnable {
    final SplashActivity activity;

    DelayedLaunchTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        if(SplashActivity.useCountAtLaunch>=1)
        {
            // Only odd counts pass, so saved counts of 1, 3 or 5 add the in-app screen while 2 or
            // 4 do not.
            if((SplashActivity.useCountAtLaunch%2)!=0){
                Intent inAppIntent = new Intent(activity, InAppActivity.class);
                activity.startActivity(inAppIntent);
            }
        }
        Log.d("5sec", "5sec");
        activity.finish();
    }
}
