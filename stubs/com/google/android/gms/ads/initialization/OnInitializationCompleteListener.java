// Stand-in for play-services-ads' initialization.OnInitializationCompleteListener (the real
// library is not served): the callback the app implements; nothing initializes, so nothing calls it.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
