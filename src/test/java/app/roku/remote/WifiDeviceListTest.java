/*
 * Tests WifiDeviceList under Robolectric: its small native ad and its removal through the stored
 * remove-ads preference, the back press that either offers the in-app review or shows thanks
 * depending on the android rate-us counter, and the periodic ad refresh that runs only while the
 * screen is resumed. setUp installs a FakeReviewManager and clears the cached ReviewInfo, so a
 * review prepared in one test cannot carry into another.
 */
package app.roku.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import cysalin.tvremote.rca.R;
import review.ReviewHelper;

@RunWith(RobolectricTestRunner.class)
public class WifiDeviceListTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ReviewHelper.reviewManager = new FakeReviewManager(context);
        // ReviewInfo is held in a static, so clearing it makes each test show that the screen
        // requests its own.
        ReviewHelper.reviewInfo = null;
    }

    @Test
    public void showsSmallNativeAdUnlessRemoved() {
        WifiDeviceList list = Robolectric.buildActivity(WifiDeviceList.class).setup().get();
        // Idling runs the posted ad load so the frame holds its child.
        ShadowLooper.idleMainLooper();
        assertTrue(((ViewGroup) list.findViewById(R.id.ad_frame_s)).getChildCount() > 0);

        // A remove-ads purchase (InAppActivity) stores this.
        context.getSharedPreferences("utrc_tv_remove_ads", Context.MODE_PRIVATE).edit()
                .putBoolean("remove_all_ads", true).commit();
        WifiDeviceList plain = Robolectric.buildActivity(WifiDeviceList.class).setup().get();
        // The same 15 s that makes the refresh test swap ads passes here, and the frame stays
        // empty.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(0, ((ViewGroup) plain.findViewById(R.id.ad_frame_s)).getChildCount());
        assertEquals(android.view.View.GONE, plain.findViewById(R.id.item_source_label).getVisibility());
    }

    @Test
    public void backOffersReviewWhenARemoteCounterHoldsItsValue() {
        // At counter 2, review info is ready after the first idle and back shows toast2.
        context.getSharedPreferences("android_rate_us", Context.MODE_PRIVATE).edit()
                .putInt("android_rate_us_id", 2).commit();
        WifiDeviceList list = Robolectric.buildActivity(WifiDeviceList.class).setup().get();
        ShadowLooper.idleMainLooper();
        ReviewInfo info = ReviewHelper.reviewInfo;
        assertTrue(info != null);
        list.onBackPressed();
        assertEquals(context.getString(R.string.toast2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backWithoutCounterShowsThanks() {
        // At counter 3 no review is offered and back shows toast3.
        context.getSharedPreferences("android_rate_us", Context.MODE_PRIVATE).edit()
                .putInt("android_rate_us_id", 3).commit();
        WifiDeviceList list = Robolectric.buildActivity(WifiDeviceList.class).setup().get();
        list.onBackPressed();
        assertEquals(context.getString(R.string.toast3), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adRefreshRunsOnlyWhileTheListIsShowing() {
        ActivityController<WifiDeviceList> controller = Robolectric.buildActivity(WifiDeviceList.class).setup();
        ShadowLooper.idleMainLooper();
        ViewGroup frame = controller.get().findViewById(R.id.ad_frame_s);
        View ad = frame.getChildAt(0);
        // While paused, 15 s pass and the same ad view remains.
        controller.pause();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertSame(ad, frame.getChildAt(0));
        controller.resume();
        // Once resumed, a new view replaces it within 15 s.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertNotSame(ad, frame.getChildAt(0));
        ad = frame.getChildAt(0);
        // Taken through destroy, after which no refresh replaces the last view.
        controller.resume().pause().stop().destroy();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertSame(ad, frame.getChildAt(0));
    }
}
