// Stand-in for the supads library's MainActivity (the library is not served): only the static
// calls the app makes on its home screen; they do nothing and show nothing.
package com.dorderix.supads.activity;

import android.app.Activity;

public class MainActivity {

    public static void onMainLaunch(Activity activity) {
    }

    public static void setupForVipIcon(Activity activity, int viewId) {
    }

    public static void setupForVipBanner(Activity activity, int viewId) {
    }
}
