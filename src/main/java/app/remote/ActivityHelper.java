package app.remote;

import android.app.Activity;

import ads.AdManager;

/**
 * Static entry point that hands an activity to the shared AdManager.
 */
public abstract class ActivityHelper {

    static AdManager adManager;

    public static void start(Activity activity){

        adManager = AdManager.getInstance();
        // Nothing is started when getInstance returns null.
        if (adManager != null)
            adManager.showAd(activity);
    }

}
