// Stand-in for Play Billing 3.0's BillingClient (the real library is not served). It answers
// unpaid: it connects at once, lists no purchases and no product details, and a purchase flow
// reports USER_CANCELED. Only a test's own call to addTestPurchase makes it hold a purchase, which
// queryPurchases then lists and the next purchase flow reports as bought.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    private static final List<Purchase> testPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only (the app never calls it): the store now holds a purchase of sku. */
    public static synchronized void addTestPurchase(String sku) {
        testPurchases.add(new Purchase(sku));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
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

    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), heldPurchases());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<SkuDetails>());
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> purchases = heldPurchases();
        BillingResult result = new BillingResult(purchases.isEmpty()
                ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK);
        if (listener != null)
            listener.onPurchasesUpdated(result, purchases.isEmpty() ? null : purchases);
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    private static synchronized List<Purchase> heldPurchases() {
        return new ArrayList<>(testPurchases);
    }
}
