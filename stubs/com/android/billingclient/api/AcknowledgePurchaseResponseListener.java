// Stand-in for Play Billing 3.0's AcknowledgePurchaseResponseListener (the real library is not served).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
