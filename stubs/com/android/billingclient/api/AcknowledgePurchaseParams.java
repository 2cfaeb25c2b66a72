// Stand-in for Play Billing 3.0's AcknowledgePurchaseParams (the real library is not served): the
// purchase token to acknowledge, made by its Builder.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    private String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
