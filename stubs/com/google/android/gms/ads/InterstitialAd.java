// Stand-in for Google Mobile Ads' interstitial ad of the SDK before version 20
// (com.google.android.gms:play-services-ads), which is not served. Each load succeeds, on the
// main thread as the SDK reports it; show() counts the ad as shown in shownCount (there is no
// screen to cover here) and the ad is then closed, which its listener hears on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    public static int shownCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        mainHandler.post(() -> loaded = true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Counts and closes even when nothing was loaded; the real show() does nothing then.
     */
    public void show() {
        loaded = false;
        shownCount++;
        mainHandler.post(adListener::onAdClosed);
    }
}
