/*
 * Loads a native ad through the Google Mobile Ads SDK and renders it into the activity's ad_frame
 * container. loadHighAd starts a request via loadAd. When an ad arrives, the callback stores it in
 * static fields and shows it through showAdInFrame, which inflates a NativeAdView, fills it with
 * populateAdView and replaces the frame's contents on the UI thread. showBestAd redisplays an ad
 * whose loaded flag is set, or starts a new load when none is. Every field is static, so the state
 * is shared across activities in the process.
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

public abstract class NativeAdHelper {

    /**
     * Read by showBestAd to choose which ad to show; nothing here resets them once true.
     */
    private static boolean mediumAdLoaded;
    private static boolean lowAdLoaded;
    private static boolean highAdLoaded;

    public static NativeAd highAd;
    public static NativeAd mediumAd;
    public static NativeAd lowAd;

    // Load high ad (highAd)
    public static void loadHighAd(Activity activity) {
        // Each call issues a new request for the admob_native_ad_id unit; each delivered ad
        // replaces highAd and is shown at once.
        loadAd(activity, R.string.admob_native_ad_id, new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                highAdLoaded = true;
                highAd = nativeAd;
                showAdInFrame(activity, nativeAd);
                Log.d("N_Helper_","HIGH");
            }
        });
    }

    private static void loadAd(Activity activity, int resId, NativeAd.OnNativeAdLoadedListener callback) {
        AdLoader.Builder builder = new AdLoader.Builder(activity, activity.getString(resId));

        builder.forNativeAd(callback);
        // Video starts muted, media aspect ratio option 2 is requested, and multiple images may be
        // returned.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().setStartMuted(true).build()).setMediaAspectRatio(2).setRequestMultipleImages(true).build());

        // With an empty failure callback, a failed load leaves the flags and the frame as they
        // were.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).build();
        try {
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // Populate the native ad view
    private static void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // With no ad the view stays unfilled, yet showAdInFrame still adds it to the frame.
        if (nativeAd == null) return;

        // Asset views are registered and filled before setNativeAd, so the ad view is bound with
        // all its views in place.
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // INVISIBLE rather than GONE keeps the missing body's space in the layout.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        adView.setNativeAd(nativeAd);

        final VideoController vc = nativeAd.getMediaContent().getVideoController();

        // The listener is attached only when the ad has video content.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    // Show the best available ad
    public static void showBestAd(Activity activity, NativeAd highAd, NativeAd mediumAd, NativeAd lowAd) {
        // Only the flags are checked, and the matching argument is shown, which need not be the
        // static field of the same name. With no flag set, a fresh high load starts and shows
        // itself on arrival.
        if (highAdLoaded) {
            showAdInFrame(activity, highAd);
        } else if (mediumAdLoaded) {
            showAdInFrame(activity, mediumAd);
        } else if (lowAdLoaded) {
            showAdInFrame(activity, lowAd);
        } else {
            loadHighAd(activity);
        }
    }

    // Show ad in a frame layout
    private static void showAdInFrame(Activity activity, NativeAd nativeAd) {
        // If the current layout has no ad_frame, nothing is shown.
        FrameLayout adFrame = activity.findViewById(R.id.ad_frame);
        if (adFrame != null) {
            // View changes are posted to the UI thread, running at once if already there, since
            // load callbacks need not arrive on it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing first keeps one ad view in the frame at a time.
                    adFrame.removeAllViews();
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                            .inflate(R.layout.ad_unified2_r, null);
                    populateAdView(nativeAd, adView);
                    adFrame.addView(adView);
                }
            });
        }
    }
}
