// Stand-in for Google Play Billing's Purchase (not served): a purchase as the store reports it
// (state 1 purchased, 2 pending). Only tests make them, to hand to the stand-in BillingClient.
package com.android.billingclient.api;

public class Purchase {
    private final String purchaseToken;
    private final int purchaseState;
    private final boolean acknowledged;

    /**
     * The real Purchase is built from the store's JSON and signature, not from these fields.
     */
    public Purchase(String purchaseToken, int purchaseState, boolean acknowledged) {
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
