/*
 * Decides how the app leaves its splash screen. onCreate reads the ads-removed flag and a stored
 * launch count from shared preferences. It starts a billing connection whose setup callback checks
 * purchases, and requests consent, which starts the ads SDK at most once. It preloads ads unless
 * they were removed, then bumps the stored count. Finally it posts DelayedLaunchTask after 5
 * seconds, or DelayedLaunchTaskShort after 2 seconds when ads are removed. The public static
 * fields hold ad state shared with other classes, such as the count DelayedLaunchTask checks.
 */
package cysalin.tvremote.rca.activities;

import consent.ConsentHelper;
import consent.ConsentInformation;
import consent.ConsentRequestParameters;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.android.billingclient.api.BillingClientStateListener;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.atomic.AtomicBoolean;

import app.remote.NativeAdHelper;
import app.remote.SubscriptionHelper;

import cysalin.tvremote.rca.R;

import review.ReviewHelper;

import ads.AdManager;

public class SplashActivity extends Activity {
    public static boolean interstitialShown;
    public static boolean adsShowing;
    public static boolean bannerShown;
    public static boolean adsRemoved;
    /**
     * Count as read before this launch's increment; DelayedLaunchTask tests it for oddness.
     */
    public static int useCountAtLaunch = 0;
    public static int userUseCount = 0;
    public static AdManager adHelper;
    /**
     * Both the immediate consent check and the update callback can reach initializeMobileAds, so
     * this flag lets only the first call through for the whole process.
     */
    public static final AtomicBoolean adsInitialized = new AtomicBoolean(false);
    private ConsentInformation consentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ###### ADs Removal Check #################
        SharedPreferences preferences = getSharedPreferences("utrc_tv_remove_ads", MODE_PRIVATE);
        // Defaults to false when the key was never written, so a fresh install takes the ads path.
        adsRemoved = preferences.getBoolean("remove_all_ads",false);
        SharedPreferences useCountPrefs = getSharedPreferences("user_use_count_inappReview", MODE_PRIVATE);
        userUseCount = useCountPrefs.getInt("user_use_count_inappReview_id", 0);
        Log.d("user_use_count_fs", String.valueOf(userUseCount));
        Log.d("log_ad_all", String.valueOf(adsRemoved));
        //****** Removal Check *************************

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build();
        BillingClient billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(pendingPurchasesParams)
                .setListener((billingResult, list) -> {})
                .build();
        // Purchases are checked only once setup finishes; a disconnect does nothing here.
        billingClient.startConnection(
                new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                    }
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        SubscriptionHelper.checkPurchases(SplashActivity.this, billingClient);
                    }
                });
        // initializing consent...
        consentInfo = ConsentHelper.getConsentInformation(this);
        requestConsentInfo();

        adHelper = AdManager.getInstance();
        // Native and interstitial ads are preloaded only while ads are not removed, so they can be
        // ready by the time the 5-second delay ends.
        if (!adsRemoved) {
            NativeAdHelper.loadHighAd(this);
            adHelper.loadAd(this);
        }

        ReviewHelper.init(this);
        ReviewHelper.prepare();
        // Example: a stored 3 gives useCountAtLaunch 3 and saves 4; the next launch reads 4, which
        // is even, so it skips the in-app screen.
        useCountAtLaunch = userUseCount;
        // A negative stored count is neither incremented nor saved, so it stays negative.
        if(userUseCount>=0 )
        {
            userUseCount++;
            Log.d("user_use_count", String.valueOf(useCountAtLaunch));

            SharedPreferences.Editor useCountEditor = getSharedPreferences("user_use_count_inappReview", MODE_PRIVATE).edit();
            useCountEditor.putInt("user_use_count_inappReview_id", userUseCount);
            // apply writes in the background, so onCreate does not wait for the disk.
            useCountEditor.apply();
        }

        // Ads keep the splash up for 5000 ms, while without ads it closes after 2000 ms using the
        // task that skips the odd-count check.
        runOnUiThread(() -> {
        if (!adsRemoved) {
            Handler handlerTime = new Handler();
            handlerTime.postDelayed(new DelayedLaunchTask(SplashActivity.this), 5000);//5sec

        }
        else
        {
            Handler handlerTime = new Handler();
            handlerTime.postDelayed(new DelayedLaunchTaskShort(SplashActivity.this), 2000);

        }
        });
        // Reset on every splash creation so ad display state never carries over from a previous
        // launch.
        adsShowing=false;
        bannerShown=false;
    }

    private void requestConsentInfo() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        consentInfo = ConsentHelper.getConsentInformation(this);
        // The success callback checks canRequestAds again after the update, and an error is only
        // logged.
        consentInfo.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    if (consentInfo.canRequestAds()) {
                        initializeMobileAds();
                    }
                },
                requestConsentError -> Log.w("ContentValues", String.format("%s: %s",
                        requestConsentError.getErrorCode(), requestConsentError.getMessage())));
        // Consent kept from an earlier session may already allow ads, so the SDK can start before
        // the update above completes; the success callback covers consent that is new.
        if (consentInfo.canRequestAds()) {
            initializeMobileAds();
        }
    }

    private void initializeMobileAds() {
        // getAndSet returns the old value, so only the first caller sees false and initializes.
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
    }
}
