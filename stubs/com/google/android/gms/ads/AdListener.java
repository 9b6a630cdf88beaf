// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// the listener of an ad's events (an interstitial's close, a failed native load).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
