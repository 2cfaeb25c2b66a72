// Stand-in for play-services-ads' AdListener (the real library is not served): the callbacks the
// app overrides, all empty. No ad ever loads, so nothing calls them.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
