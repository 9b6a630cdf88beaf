// Stand-in for Google Play Billing's AcknowledgePurchaseParams (not served): the purchase to
// acknowledge. The stand-in store acknowledges any purchase it delivered, so they carry nothing.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {
        }

        /**
         * The token is dropped here, while Play Billing keeps it.
         */
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams();
        }
    }
}
