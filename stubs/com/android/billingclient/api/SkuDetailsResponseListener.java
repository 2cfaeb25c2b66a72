// Stand-in for Play Billing 3.0's SkuDetailsResponseListener (the real library is not served).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
