// Stand-in for Play Billing 3.0's SkuDetailsParams (the real library is not served): the skus and
// type asked for, made by its Builder.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    private List<String> skusList;
    private String skuType;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) {
            params.skusList = skusList;
            return this;
        }

        public Builder setType(String type) {
            params.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return params;
        }
    }
}
