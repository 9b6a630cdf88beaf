package app.remote;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.nativead.b_2;

import d1.d_2;
import d1.f_2;
import d1.g_2;
import d1.m_2;
import d1.w_2;
import d1.x_2;

/**
 * Same flow as NativeAdHelper, but it fills ad_frame_s with the smaller ad_unified_s layout.
 */
public abstract class NativeAdSmallHelper {

    private static boolean mediumAdLoaded;
    private static boolean lowAdLoaded;
    private static boolean highAdLoaded;

    public static NativeAd highAd;
    public static NativeAd mediumAd;
    public static NativeAd lowAd;


    public static void loadHighAd(Activity activity) {
        loadAd(activity, R.string.admob_native_ad_id, new NativeAd.c_2() {
            @Override
            public void a(NativeAd nativeAd) {
                // The flag is set together with highAd, so showBestAd can later reuse this ad
                // without a new request.
                highAdLoaded = true;
                highAd = nativeAd;
                showAdInFrame(activity, nativeAd);
                Log.d("NativeAds_small","high");

            }
        });
    }

    private static void loadAd(Activity activity, int resId, NativeAd.c_2 callback) {
        f_2.a_2 builder = new f_2.a_2(activity, activity.getString(resId));
        builder.b(callback);
        builder.d(new b_2.a_2().h(new x_2.a_2().d(true).a()).d(2).f(true).a());

        f_2 adLoader = builder.c(new d_2() {
            @Override
            public void k(m_2 adError) {
                // handle ad load failure here if needed
            }
        }).a();

        // A NullPointerException from the load call is only printed. The failure callback above
        // does nothing either, so a failed load shows nothing.
        try {
            adLoader.a(new g_2.a_2().k());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        // A null ad leaves the inflated view unpopulated, and it is still added to the frame.
        if (nativeAd == null) return;

        // The views are registered before setNativeAd so the ad binds to them.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.c());

        // Body text visibility
        if (nativeAd.a() == null) {
            // INVISIBLE keeps the space, so the small layout does not shift between ads.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.a());
        }

        // CTA button visibility
        if (nativeAd.b() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.b());
        }

        adView.setNativeAd(nativeAd);

        // Video controller callbacks
        w_2 vc = nativeAd.d().getVideoController();
        if (vc.a()) {
            vc.b(new w_2.a_2() {
                @Override
                public void a() {
                    super.a();
                }
            });
        }
    }

    public static void showBestAd(Activity activity, NativeAd highAd, NativeAd mediumAd, NativeAd lowAd) {
        // Unlike NativeAdHelper, each tier also needs a non-null argument, so a set flag with a
        // null ad falls through to the next tier.
        if (highAdLoaded && highAd != null) {
            showAdInFrame(activity, highAd);
        } else if (mediumAdLoaded && mediumAd != null) {
            showAdInFrame(activity, mediumAd);
        } else if (lowAdLoaded && lowAd != null) {
            showAdInFrame(activity, lowAd);
        } else {
            // This is reached when no tier qualifies, and it starts a new high ad request.
            loadHighAd(activity);
        }
    }

    private static void showAdInFrame(Activity activity, NativeAd nativeAd) {
        // If the current layout has no ad_frame_s, nothing is shown.
        FrameLayout adFrame = activity.findViewById(R.id.ad_frame_s);
        if (adFrame != null) {
            // Posted to the UI thread because the load callback may not run on it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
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
