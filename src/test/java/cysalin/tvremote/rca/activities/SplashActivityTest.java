/*
 * Checks SplashActivity's timed hand-off. It covers the use counter incremented on each launch, a
 * 5-second delay with ads and a 2-second delay without, and the remove-ads offer on odd pre-launch
 * counts. It also covers billing setup writing the remove-ads flag. launch writes both preferences
 * before building the activity. The tests then advance the main looper by set amounts to land on
 * either side of each delay.
 */
package cysalin.tvremote.rca.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import review.ReviewHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Context context;

    @Before
    public void setUp() {
        // Billing and review state is static and carries over between tests, so it is reset here.
        // reviewInfo is set to null so the non-null check after launch shows this launch fetched
        // it.
        BillingClient.reset();
        context = RuntimeEnvironment.getApplication();
        ReviewHelper.reviewManager = new FakeReviewManager(context);
        ReviewHelper.reviewInfo = null;
    }

    private SplashActivity launch(int useCount, boolean adsRemoved) {
        context.getSharedPreferences("user_use_count_inappReview", Context.MODE_PRIVATE).edit()
                .putInt("user_use_count_inappReview_id", useCount).commit();
        context.getSharedPreferences("utrc_tv_remove_ads", Context.MODE_PRIVATE).edit()
                .putBoolean("remove_all_ads", adsRemoved).commit();
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Returns and removes the class name of the most recently started activity, or null once none
     * remain, so repeated calls walk back through the starts.
     */
    private static String nextStarted(SplashActivity splash) {
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void withAdsOpensMainAfterFiveSecondsAndCountsTheUse() {
        SplashActivity splash = launch(2, false);
        // The stored count 2 has already become 3 during setup, before any delay runs.
        assertEquals(3, context.getSharedPreferences("user_use_count_inappReview", Context.MODE_PRIVATE)
                .getInt("user_use_count_inappReview_id", 0));
        // The looper clock accumulates across calls: 4900 ms is just under the 5-second delay, and
        // the next 200 ms reaches 5100 ms.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertNull(nextStarted(splash));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertNull("an even count before this launch shows no offer", nextStarted(splash));
        assertTrue(splash.isFinishing());
        assertTrue(ReviewHelper.reviewInfo != null);
    }

    @Test
    public void billingSetupStoresWhetherASubscriptionRemovesAds() {
        // launch(0, false) writes the flag as false, so a true flag afterwards can only come from
        // billing setup finding this owned subscription.
        BillingClient.setOwnedPurchases("subs", Collections.singletonList(new Purchase("active", 1, true)));
        launch(0, false);
        ShadowLooper.idleMainLooper();
        assertTrue(context.getSharedPreferences("utrc_tv_remove_ads", Context.MODE_PRIVATE)
                .getBoolean("remove_all_ads", false));
    }

    @Test
    public void oddCountBeforeLaunchAddsTheRemoveAdsOffer() {
        // Count 1 is odd, so the offer is added, and 5000 ms reaches the delay for both starts.
        SplashActivity splash = launch(1, false);
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        // The most recently started comes first: the offer is opened on top of MainActivity.
        assertEquals(InAppActivity.class.getName(), nextStarted(splash));
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void withAdsRemovedOpensMainAfterTwoSecondsWithoutOffer() {
        // Removed ads shorten the delay: 1900 ms starts nothing, and the next 100 ms reaches
        // exactly 2000 ms. No offer follows despite the odd count 1.
        SplashActivity splash = launch(1, true);
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(nextStarted(splash));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), nextStarted(splash));
        assertNull(nextStarted(splash));
        assertTrue(splash.isFinishing());
    }
}
