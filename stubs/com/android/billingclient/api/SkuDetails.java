// Stand-in for Play Billing 3.0's SkuDetails (the real library is not served): the stand-in
// BillingClient lists no product details, so none is ever made; only its getters are called.
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;
    private final String price;
    private final long priceAmountMicros;

    SkuDetails(String sku, String price, long priceAmountMicros) {
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getSku() {
        return sku;
    }
}
