/*
 * Asks the billing library for the user's subscription purchases and records in the
 * utrc_tv_remove_ads preferences whether one of them is in the purchased state. The result is
 * written asynchronously under remove_all_ads.
 */
package app.remote;

import com.android.billingclient.api.QueryPurchasesParams;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.List;

public abstract class SubscriptionHelper {

    // Stores in preferences whether an active subscription removes ads
    public static void checkPurchases(Activity activity, com.android.billingclient.api.BillingClient billingClient) {
        // Mode 0 is private mode; the editor is created here but only written from inside the
        // query callback.
        SharedPreferences preferences = activity.getSharedPreferences("utrc_tv_remove_ads", 0);
        SharedPreferences.Editor editor = preferences.edit();

        // The query returns immediately; the stored flag changes only once the callback runs.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                (billingResult, purchases) -> {
                    // Any non-zero response code or a null list writes false, so a previously
                    // stored true is overwritten.
                    if (billingResult.getResponseCode() != 0 || purchases == null) {
                        editor.putBoolean("remove_all_ads", false);
                        editor.apply();
                        Log.d("5sec", "false_helperSubs");
                        return;
                    }

                    boolean hasRemoveAds = hasPurchasedRemoveAds(purchases);
                    editor.putBoolean("remove_all_ads", hasRemoveAds);
                    editor.apply();
                    Log.d("5sec", hasRemoveAds + "_helperSubs");
                }
        );
    }

    /**
     * Returns true at the first purchase whose getPurchaseState() equals 1. An empty list gives false.
     */
    private static boolean hasPurchasedRemoveAds(List purchases) {
        for (Purchase purchase : (List<Purchase>) purchases) {
            if (purchase.getPurchaseState() == 1) {
                return true;
            }
        }
        return false;
    }
}
