// Stand-in for play-services-ads' InterstitialAd (the real library is not served): the app only
// declares fields of this type; it loads nothing and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }
}
