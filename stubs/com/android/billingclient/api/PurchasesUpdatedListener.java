// Stand-in for Play Billing 3.0's PurchasesUpdatedListener (the real library is not served).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
