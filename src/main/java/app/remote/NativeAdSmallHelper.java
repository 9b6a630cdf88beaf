/*
 * Loads a native ad through the Google Mobile Ads SDK and renders it, using a separate
 * ad_unified_s layout, into the activity's ad_frame_s container. loadHighAd requests the ad; its
 * callback stores it in static fields and shows it through showAdInFrame. That method inflates a
 * NativeAdView, fills it with populateAdView and swaps it into the frame on the UI thread.
 * showBestAd shows an ad whose flag is set and whose argument is non-null, or else starts a new
 * load. Every field is static, so the state is shared by all callers in the process.
 */
package app.remote;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

public abstract class NativeAdSmallHelper {

    /**
     * Set by load callbacks and read by showBestAd; nothing here clears them.
     */
    private static boolean mediumAdLoaded;
    private static boolean lowAdLoaded;
    private static boolean highAdLoaded;

    /**
     * Keep the latest delivered ads so callers can pass them back to showBestAd.
     */
    public static NativeAd highAd;
    public static NativeAd mediumAd;
    public static NativeAd lowAd;


    public static void loadHighAd(Activity activity) {
        // Every call sends a fresh request; each ad that arrives overwrites highAd and is
        // displayed immediately.
        loadAd(activity, R.string.admob_native_ad_id, new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                highAdLoaded = true;
                highAd = nativeAd;
                showAdInFrame(activity, nativeAd);
                Log.d("NativeAds_small","high");

            }
        });
    }

    private static void loadAd(Activity activity, int resId, NativeAd.OnNativeAdLoadedListener callback) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(resId));
        builder.forNativeAd(callback);
        // Video starts muted, media aspect ratio option 2 is requested, and multiple images are
        // allowed.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).setMediaAspectRatio(2).setRequestMultipleImages(true).build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // handle ad load failure here if needed
            }
        }).build();

        // A NullPointerException raised while starting the load is printed instead of reaching the
        // caller.
        try {
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // A null ad leaves the inflated view unfilled; the caller still adds it to the frame.
        if (nativeAd == null) return;

        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Body text visibility
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        // CTA button visibility
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Called after every asset view is registered and filled, so the binding sees the finished
        // view.
        adView.setNativeAd(nativeAd);

        // Video controller callbacks
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    public static void showBestAd(Activity activity, NativeAd highAd, NativeAd mediumAd, NativeAd lowAd) {
        // Each tier needs both its flag and a non-null argument, so a null ad falls through to the
        // next tier, and finally to a new high load that displays itself when it arrives.
        if (highAdLoaded && highAd != null) {
            showAdInFrame(activity, highAd);
        } else if (mediumAdLoaded && mediumAd != null) {
            showAdInFrame(activity, mediumAd);
        } else if (lowAdLoaded && lowAd != null) {
            showAdInFrame(activity, lowAd);
        } else {
            loadHighAd(activity);
        }
    }

    private static void showAdInFrame(Activity activity, NativeAd nativeAd) {
        // Without an ad_frame_s in the current layout, the ad is not shown.
        FrameLayout adFrame = activity.findViewById(R.id.ad_frame_s);
        if (adFrame != null) {
            // View work is posted to the UI thread, or runs at once if already on it, because ad
            // callbacks may come from elsewhere.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Existing children are removed so the frame never shows two ads.
                    adFrame.removeAllViews();
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                            .inflate(R.layout.ad_unified_s, null);
                    populateAdView(nativeAd, adView);
                    adFrame.addView(adView);
                }
            });
        }
    }
}
