// Stand-in for Play Billing 3.0's BillingClientStateListener (the real library is not served).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
