/*
 * Checks that SplashActivity places a loaded native ad into its ad frame, with the headline text
 * set and the body and call-to-action views visible.
 */
package cysalin.tvremote.rca.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cysalin.tvremote.rca.R;
import review.ReviewHelper;

@RunWith(RobolectricTestRunner.class)
public class AdsNativeAdTest {

    @Test
    public void splashShowsTheLoadedNativeAdInItsFrame() {
        Context context = RuntimeEnvironment.getApplication();
        // The static review manager is set before the activity is built, so the splash uses the
        // library's FakeReviewManager from setup onward.
        ReviewHelper.reviewManager = new FakeReviewManager(context);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The frame is read only after the main looper is idled, so work posted during setup has
        // run.
        ShadowLooper.idleMainLooper();

        ViewGroup frame = splash.findViewById(R.id.ad_frame);
        // Exactly one child is expected, and it is the NativeAdView cast on the next line.
        assertEquals(1, frame.getChildCount());
        NativeAdView adView = (NativeAdView) frame.getChildAt(0);
        assertEquals("Ad", ((TextView) adView.getHeadlineView()).getText().toString());
        assertEquals(View.VISIBLE, adView.getBodyView().getVisibility());
        assertEquals(View.VISIBLE, adView.getCallToActionView().getVisibility());
    }
}
