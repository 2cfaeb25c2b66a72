// Stand-in for Play Billing 3.0's Purchase (the real library is not served): a purchased,
// unacknowledged subscription of one sku. Only BillingClient.addTestPurchase (a test's call) makes one.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    /** 1 = PURCHASED. */
    public int getPurchaseState() {
        return 1;
    }

    public String getPurchaseToken() {
        return "token-" + sku;
    }

    public String getSku() {
        return sku;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public static class PurchasesResult {

        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
