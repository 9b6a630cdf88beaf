package ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cysalin.tvremote.rca.R;
import cysalin.tvremote.rca.activities.SplashActivity;

/**
 * The app's one interstitial-ad manager: the splash preloads an ad, the remote screens show it when
 * the user leaves them, and a closed ad is replaced by a new load. Nothing loads or shows while ads
 * are removed.
 */
public class AdManager {

    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static AdManager instance;
    private InterstitialAd interstitialAd;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void loadAd(Context context) {
        if (SplashActivity.adsRemoved) {
            return;
        }
        // The ad and its listener hold the application context, because they outlive the activity
        // that asked for the load.
        Context appContext = context.getApplicationContext();
        // Each load builds a new ad object, and the earlier one is dropped.
        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(appContext.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A closed ad is used up, so the next one is loaded right away.
                loadAd(appContext);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd(Activity activity) {
        if (SplashActivity.adsRemoved) {
            return;
        }
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // With no ad ready, nothing is shown this time, and a load is started for a later
            // call.
            loadAd(activity);
        }
    }
}
