package cysalin.tvremote.rca.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.B_2;
import androidx.lifecycle.e_2;
import androidx.lifecycle.f_2;
import androidx.lifecycle.p_2;

import com.google.android.gms.ads.MobileAds;

import d1.g_2;
import d1.l_2;
import d1.m_2;

import f1.a_2;

import java.util.Date;

public class AppOpenAdsClass extends Application implements Application.ActivityLifecycleCallbacks, f_2 {
    public static AppOpenAdManager appOpenAdManager;
    private Activity currentActivity;

    @Override
    public void b(p_2 owner) {
        e_2.d(this, owner);
    }

    @Override
    public void c(p_2 owner) {
        e_2.a(this, owner);
    }

    @Override
    public void e(p_2 owner) {
        e_2.c(this,owner);
    }

    @Override
    public void i(p_2 owner) {
        e_2.f(this, owner);
    }

    @Override
    public void o(p_2 owner) {
        e_2.b(this, owner);
    }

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
        this.registerActivityLifecycleCallbacks(this);
        if(!SplashActivity.adsRemoved){
            initializeAds();
        }
    }

    private void initializeAds() {
        MobileAds.b(this, new j1.c_2() {
            @Override
            public void a(j1.b_2 initializationStatus) {
            }
        });
        MobileAds.c(true);
        B_2.m().E().a(this);
        appOpenAdManager = new AppOpenAdManager();
    }

    @Override
    public void p(p_2 owner) {
        SplashActivity.adsRemoved = getSharedPreferences("utrc_tv_remove_ads", MODE_PRIVATE).getBoolean("remove_all_ads", false);
        if (!SplashActivity.adsRemoved)  {
            if (appOpenAdManager != null) {
                appOpenAdManager.showAdIfReady(currentActivity);
            }
        }
    }

    static class AppOpenAdManager {
        private a_2 appOpenAd = null;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;

        private static g_2 adRequest;
        private long loadTime = 0;


        public AppOpenAdManager() {
        }


        private void loadAd(Context context) {

            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }

            adRequest = new g_2.a_2().k();

            isLoadingAd = true;
            a_2.b(
                    context,
                    "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    adRequest,
                    new a_2.a_3() {
                        public void onAdLoaded(final a_2 ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            loadTime = (new Date()).getTime();

                            Log.d("AppOpenAdManager", "onAdLoaded.");
                        }

                        @Override
                        public void b(Object o) {
                            onAdLoaded((a_2) o);
                        }

                        @Override
                        public void a(m_2 loadAdError) {
                            isLoadingAd = false;
                            Log.d("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.c());
                        }
                    });

        }

        private boolean isAdAvailable() {
            return appOpenAd != null && wasLoadedWithin(1);
        }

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

            if (!isAdAvailable()) {
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                listener.onShowAdComplete();
                loadAd(activity);
                return;
            }

            Log.d("AppOpenAdManager", "Will show ad.");
            appOpenAd.c(new l_2() {
                @Override
                public void b() {
                    appOpenAd = null;
                    isShowingAd = false;
                    Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
                    listener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void c(d1.b_2 adError) {
                    appOpenAd = null;
                    isShowingAd = false;
                    Log.d("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + adError.c());
                    listener.onShowAdComplete();
                    loadAd(activity);
                }

                @Override
                public void e() {
                    Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
                }
            });
            isShowingAd = true;
            appOpenAd.d(activity);
        }

        private boolean wasLoadedWithin(long numHours) {
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

    }
}
