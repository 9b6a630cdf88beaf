// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), which is not served:
// loads native ads. Every load succeeds with a placeholder ad (headline "Ad"), delivered on the
// main thread as the SDK does.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;

    private AdLoader(Builder builder) {
        onNativeAdLoadedListener = builder.onNativeAdLoadedListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> onNativeAdLoadedListener.onNativeAdLoaded(new PlaceholderNativeAd()));
    }

    public static final class Builder {

        private NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            onNativeAdLoadedListener = listener;
            return this;
        }

        /**
         * The listener is dropped here, so it hears no events, unlike the SDK, which reports
         * failed loads to it.
         */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        /**
         * Options are ignored here; the SDK applies them to the ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static final class PlaceholderNativeAd extends NativeAd {

        private final VideoController videoController = new VideoController();

        @Override
        public String getHeadline() {
            return "Ad";
        }

        @Override
        public String getBody() {
            return "Test ad";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public MediaContent getMediaContent() {
            return () -> videoController;
        }
    }
}
