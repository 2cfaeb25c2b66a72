// Stand-in for play-services-ads' initialization.InitializationStatus (the real library is not
// served): the app only names the type.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
