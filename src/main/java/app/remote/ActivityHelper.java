package app.remote;

import android.app.Activity;

import ads.AdManager;

/**
 * Static entry point that hands an activity to the shared AdManager.
 */
public abstract class ActivityHelper {

    static AdManager adManager;

    public static void showAd(Activity activity){

        adManager = AdManager.getInstance();
        // Nothing is shown when getInstance returns null.
        if (adManager != null)
            adManager.showAd(activity);
    }

}
