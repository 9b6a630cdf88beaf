// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which is
// not served. It answers unpaid: the product catalogue and any purchase exist only when a test sets
// them through the static hooks below; with nothing set, queries answer empty lists and a purchase
// flow ends as canceled by the user, with no purchase. Owned purchases can be queried only once
// connected. Callbacks arrive on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    private static final int SERVICE_DISCONNECTED = -1;
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    private static final List<ProductDetails> catalogue = new ArrayList<>();
    private static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();
    private static final List<String> launchedFlows = new ArrayList<>();
    private static BillingResult purchaseFlowResult;
    private static List<Purchase> purchaseFlowPurchases;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** Test hook: the products the store offers. */
    public static void setProductCatalogue(List<ProductDetails> products) {
        catalogue.clear();
        catalogue.addAll(products);
    }

    /** Test hook: what the next purchase flows end with (as the store would report it). */
    public static void setPurchaseFlowResult(BillingResult result, List<Purchase> purchases) {
        purchaseFlowResult = result;
        purchaseFlowPurchases = purchases;
    }

    /** Test hook: the purchases the user owns, by product type ("inapp" or "subs"). */
    public static void setOwnedPurchases(String productType, List<Purchase> purchases) {
        ownedPurchases.put(productType, new ArrayList<>(purchases));
    }

    /** Test hook: the flows launched so far: productId, or productId/offerToken for an offer. */
    public static List<String> getLaunchedFlows() {
        return launchedFlows;
    }

    /** Test hook: back to an empty, unpaid store. */
    public static void reset() {
        catalogue.clear();
        ownedPurchases.clear();
        launchedFlows.clear();
        purchaseFlowResult = null;
        purchaseFlowPurchases = null;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always connects on the next main-loop turn; Play Billing can instead report billing
     * unavailable, or call onBillingServiceDisconnected later.
     */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(OK, "Billing service connected"));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (ProductDetails productDetails : catalogue) {
                if (productDetails.getProductId().equals(product.productId)) {
                    found.add(productDetails);
                }
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(OK, ""), new QueryProductDetailsResult(found)));
    }

    /**
     * Unlike Play Billing, no purchase screen opens: the set outcome is posted to the listener at
     * once, and OK is returned.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (BillingFlowParams.ProductDetailsParams productDetailsParams : params.productDetailsParamsList) {
            String productId = productDetailsParams.productDetails.getProductId();
            launchedFlows.add(productDetailsParams.offerToken == null ? productId : productId + "/" + productDetailsParams.offerToken);
        }
        BillingResult flowResult = purchaseFlowResult != null ? purchaseFlowResult : result(USER_CANCELED, "Purchase flow closed without a purchase");
        List<Purchase> flowPurchases = purchaseFlowPurchases;
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(flowResult, flowPurchases));
        return result(OK, "");
    }

    /**
     * The token is not checked: every acknowledgement answers OK.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(OK, "")));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = ownedPurchases.get(params.productType);
        List<Purchase> purchases = ready && owned != null ? new ArrayList<>(owned) : Collections.emptyList();
        BillingResult billingResult = ready ? result(OK, "") : result(SERVICE_DISCONNECTED, "Billing service is not connected");
        mainHandler.post(() -> listener.onQueryPurchasesResponse(billingResult, purchases));
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases(PendingPurchasesParams pendingPurchasesParams) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
