/*
 * Checks that SubscriptionHelper.checkPurchases writes the "remove_all_ads" preference from what
 * the billing client reports. The flag ends false while the client is unconnected, owns no
 * subscription or owns only the "pending" purchase, and ends true once "active" is among them.
 * Each check seeds the flag with the opposite of the expected result, so a pass shows the check
 * wrote the value rather than leaving it.
 */
package app.remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BillingSubscriptionHelperTest {

    private Activity activity;
    private BillingClient client;

    @Before
    public void setUp() {
        // BillingClient.reset is static, like setOwnedPurchases, so it runs before each test
        // builds its own client. The purchases listener does nothing because only the preference
        // is read.
        BillingClient.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        client = BillingClient.newBuilder(activity).setListener((billingResult, purchases) -> { }).build();
    }

    /**
     * Seeds the flag, runs the check and idles the main looper so whatever the check posted there
     * has run, then reads the flag back with false as the default. For example, checkedFlag(true)
     * returning false means the check cleared it.
     */
    private boolean checkedFlag(boolean before) {
        activity.getSharedPreferences("utrc_tv_remove_ads", Context.MODE_PRIVATE).edit().putBoolean("remove_all_ads", before).commit();
        SubscriptionHelper.checkPurchases(activity, client);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSharedPreferences("utrc_tv_remove_ads", Context.MODE_PRIVATE).getBoolean("remove_all_ads", false);
    }

    @Test
    public void onlyAPurchasedSubscriptionRemovesAds() {
        assertFalse("a query on an unconnected client fails", checkedFlag(true));
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(checkedFlag(true));
        BillingClient.setOwnedPurchases("subs", Collections.singletonList(new Purchase("pending", 2, false)));
        assertFalse(checkedFlag(true));
        BillingClient.setOwnedPurchases("subs", Arrays.asList(new Purchase("pending", 2, false), new Purchase("active", 1, true)));
        assertTrue(checkedFlag(false));
    }
}
