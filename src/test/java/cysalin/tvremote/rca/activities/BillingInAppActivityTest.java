/*
 * Tests the in-app purchase screen against a billing client configured through static
 * BillingClient methods: catalogue, purchase-flow result and owned purchases. setUp resets that
 * static state and loads one lifetime in-app product and three subscriptions. It then builds the
 * activity and waits until the product query has enabled the buttons. The tests check displayed
 * prices and savings, the offer each button launches, how response codes set or clear the
 * remove_all_ads preference, and restore.
 */
package cysalin.tvremote.rca.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import cysalin.tvremote.rca.R;

@RunWith(RobolectricTestRunner.class)
public class BillingInAppActivityTest {

    private InAppActivity screen;

    @Before
    public void setUp() throws InterruptedException {
        // BillingClient state is static and outlives each test, so it is reset before the
        // catalogue is set. Without the reset, flows or owned purchases from an earlier test would
        // carry over.
        BillingClient.reset();
        BillingClient.setProductCatalogue(Arrays.asList(
                new ProductDetails("remove_all_ads_onn", "inapp", "$49.99"),
                new ProductDetails("remove_ads_week", "subs", "$1.99"),
                new ProductDetails("remove_ads_month", "subs", "$4.99"),
                new ProductDetails("remove_ads_yearly", "subs", "$29.99")));
        screen = Robolectric.buildActivity(InAppActivity.class).setup().get();
        // The products are queried from a background thread once billing is connected.
        idleUntil(() -> screen.findViewById(R.id.yearly_btn).isEnabled() && screen.findViewById(R.id.lifetime_btn).isEnabled());
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and running main-looper tasks each round, which gives
     * the background query about five seconds. The final assert fails the test if the condition
     * never held.
     */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean adsRemoved() {
        return screen.getSharedPreferences("utrc_tv_remove_ads", Context.MODE_PRIVATE).getBoolean("remove_all_ads", false);
    }

    /**
     * The result must be set before the click that launches the flow. Idling afterwards runs
     * whatever the flow posted to the main looper before the caller asserts.
     */
    private void buy(int buttonId, BillingResult result, List<Purchase> purchases) {
        BillingClient.setPurchaseFlowResult(result, purchases);
        screen.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Test
    public void pricesSavingsAndUnpaidFlowsFromEachButtonThenRestoreAndClose() {
        assertEquals("$1.99", text(R.id.weekly_price));
        assertEquals("$4.99", text(R.id.monthly_price));
        assertEquals("$29.99", text(R.id.yearly_price));
        assertEquals("$49.99 Lifetime", text(R.id.lifetime_price));
        // Savings are measured against weekly billing. Four weeks at $1.99 is $7.96, minus $4.99
        // gives $2.97. Fifty-two weeks is $103.48, minus $29.99 gives $73.49.
        assertEquals("Save $2.97", text(R.id.monthly_txt_desc));
        assertEquals("Save $73.49", text(R.id.yearly_txt_desc));

        // With no flow result set after reset, every button ends in the canceled toast.
        for (int button : new int[] {R.id.weekly_btn, R.id.monthly_btn, R.id.yearly_btn, R.id.lifetime_btn}) {
            screen.findViewById(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Purchase canceled.", ShadowToast.getTextOfLatestToast());
        }
        // Subscriptions are recorded as productId/offerId, so each plan is bought through its
        // "-offer" offer, while the in-app product is recorded with no offer.
        assertEquals(Arrays.asList("remove_ads_week/remove_ads_week-offer", "remove_ads_month/remove_ads_month-offer",
                "remove_ads_yearly/remove_ads_yearly-offer", "remove_all_ads_onn"), BillingClient.getLaunchedFlows());
        assertFalse("the unpaid stand-in leaves the ads on", adsRemoved());

        screen.findViewById(R.id.restore_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no owned in-app purchases, restore reports the empty result in statusText rather
        // than in a toast.
        assertEquals("No in-app purchases found to restore.", text(R.id.statusText));
        screen.findViewById(R.id.txt_close).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void purchaseResultsSetOrClearTheRemoveAdsFlag() {
        // Response code 0 is the billing library's OK. The test uses 1 for the purchased case, and
        // 2 in the next call gives the pending message.
        buy(R.id.lifetime_btn, result(0), Collections.singletonList(new Purchase("paid", 1, false)));
        assertTrue(adsRemoved());
        assertEquals("Purchase successful, ads removed", ShadowToast.getTextOfLatestToast());

        // A pending purchase turns the flag back off, so the flag follows the latest result rather
        // than staying set.
        buy(R.id.weekly_btn, result(0), Collections.singletonList(new Purchase("waiting", 2, false)));
        assertFalse(adsRemoved());
        assertEquals("Purchase pending. Please complete the transaction.", ShadowToast.getTextOfLatestToast());

        // Code 7 is ITEM_ALREADY_OWNED. It sets the flag even with a null purchase list and
        // reports in statusText.
        buy(R.id.monthly_btn, result(7), null);
        assertTrue(adsRemoved());
        assertEquals("You already own this item. Ads have been removed.", text(R.id.statusText));

        // Code 6 is the library's ERROR response.
        buy(R.id.yearly_btn, result(6), null);
        assertFalse("a failed flow clears the flag", adsRemoved());
    }

    @Test
    public void restoreAcknowledgesAnOwnedPurchase() {
        // The purchase is registered for the inapp type only. Restore picks it up and treats it
        // like a new successful purchase: it sets the flag and shows the success toast.
        BillingClient.setOwnedPurchases("inapp", Collections.singletonList(new Purchase("owned", 1, false)));
        screen.findViewById(R.id.restore_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adsRemoved());
        assertEquals("Purchase successful, ads removed", ShadowToast.getTextOfLatestToast());
    }
}
