// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// a loaded native ad's assets. AdLoader delivers the stand-in's placeholder ads.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract MediaContent getMediaContent();

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
