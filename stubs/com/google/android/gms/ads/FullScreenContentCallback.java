// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// the callback of a full-screen ad's showing.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
