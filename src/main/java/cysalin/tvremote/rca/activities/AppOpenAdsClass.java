/*
 * Shows a full-screen app-open ad each time the whole app process comes back to the foreground,
 * unless the stored remove-ads flag is set. The Application registers itself for per-activity
 * lifecycle callbacks, which track the most recently started activity. When ads are enabled at
 * creation, it also observes the process lifecycle through ProcessLifecycleOwner. On each process
 * start it rereads the flag from shared preferences and asks the nested manager to show its cached
 * ad in that activity. The manager keeps one loaded ad plus loading and showing flags, and when no
 * fresh ad is ready it starts a load, so the first foregrounding only prepares an ad for a later
 * one.
 */
package cysalin.tvremote.rca.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenAdsClass extends Application implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    /**
     * Created in initializeAds, or in onActivityResumed if it is still null at that point; static,
     * so one manager and its cached ad serve every activity.
     */
    public static AppOpenAdManager appOpenAdManager;
    /**
     * Host activity passed to the next show attempt; it changes only on activity starts while no
     * ad is on screen.
     */
    private Activity currentActivity;

    /**
     * Called once a show attempt is over, whether the ad was dismissed, failed to show, or was not
     * ready.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Creating the manager here does not register the process observer, so without
        // initializeAds no ad is ever shown through onStart.
        if (appOpenAdManager == null) {
            appOpenAdManager = new AppOpenAdManager();

        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if(appOpenAdManager != null) {
            if (!appOpenAdManager.isShowingAd) {
                currentActivity = activity;

            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }


    @Override
    public void onCreate(){
        super.onCreate();
        // Registered first so that the callbacks of every activity, including the first one, reach
        // this object.
        this.registerActivityLifecycleCallbacks(this);
        // When the static flag is already set at creation, the SDK is not initialized and the
        // process observer is never added, so onStart never runs for this process.
        if(!SplashActivity.adsRemoved){
            initializeAds();
        }
    }

    private void initializeAds() {
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        MobileAds.setAppMuted(true);
        // Process-level observation makes onStart fire when the app as a whole returns to the
        // foreground, not on each activity switch.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenAdManager = new AppOpenAdManager();
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        // Rereads on every foregrounding, with false when the key is missing; InAppActivity writes
        // this same file and key, so a saved purchase stops ads on the next return.
        SplashActivity.adsRemoved = getSharedPreferences("utrc_tv_remove_ads", MODE_PRIVATE).getBoolean("remove_all_ads", false);
        if (!SplashActivity.adsRemoved)  {
            if (appOpenAdManager != null) {
                appOpenAdManager.showAdIfReady(currentActivity);
            }
        }
    }

    /**
     * Holds at most one loaded ad; isLoadingAd keeps loads from overlapping and isShowingAd keeps
     * shows from overlapping.
     */
    static class AppOpenAdManager {
        private AppOpenAd appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;

        private static AdRequest adRequest;
        /**
         * Epoch milliseconds of the last successful load; at 0 the elapsed time is huge, so
         * wasLoadedWithin returns false.
         */
        private long loadTime = 0;


        public AppOpenAdManager() {
        }


        private void loadAd(Context context) {

            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            adRequest = new AdRequest.Builder().build();

            // Set before the asynchronous call so a show attempt arriving before either callback
            // does not start a second load.
            isLoadingAd = true;
            AppOpenAd.load(
                    context,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    adRequest,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        public void onAdLoaded(final AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            // Stamps the time that the one-hour freshness check in isAdAvailable
                            // measures against.
                            loadTime = (new Date()).getTime();

                            Log.d("AppOpenAdManager", "onAdLoaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Only the loading flag is cleared; there is no retry, so the next
                            // load waits for the next show attempt.
                            isLoadingAd = false;
                            Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    });

        }

        /**
         * A cached ad older than one hour counts as absent, which also lets loadAd's guard pass so
         * a replacement is fetched.
         */
        private boolean isAdAvailable() {
            return appOpenAd != null && wasLoadedWithin(1);
        }

        /**
         * Process starts use a no-op listener, so nothing waits on the outcome.
         */
        private void showAdIfReady(Activity activity) {
            showAdAndNotify(activity, new OnShowAdCompleteListener() {
                @Override
                public void onShowAdComplete() {}
            });
        }

        private void showAdAndNotify(final Activity activity, final OnShowAdCompleteListener listener) {

            if (isShowingAd) {
                Log.d("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }

            // The listener is told the attempt is over at once, and a load starts in the given
            // activity for the next foregrounding.
            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                listener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The ad must be cleared before loadAd, otherwise loadAd would see it as still
                    // available and return without loading.
                    appOpenAd = null;
                    isShowingAd = false;
                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                    listener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    // Same reset as on dismissal, so an ad that could not be shown is dropped and
                    // replaced.
                    appOpenAd = null;
                    isShowingAd = false;
                    Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    listener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                }
            });
            // Set before show() so repeated show attempts return early and activity starts during
            // the ad do not change currentActivity.
            isShowingAd = true;
            appOpenAd.show(activity);
        }

        /**
         * Compares elapsed wall-clock time with numHours hours: for numHours 1 the limit is
         * 3,600,000 ms, so an ad loaded 59 minutes ago passes and one loaded 61 minutes ago does
         * not.
         */
        private boolean wasLoadedWithin(long numHours) {
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

    }
}
