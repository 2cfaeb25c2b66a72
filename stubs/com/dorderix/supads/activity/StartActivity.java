// Stand-in for the supads library's StartActivity (the library is not served): only the static
// call the app makes when back is pressed on its home screen; it does nothing and shows nothing.
package com.dorderix.supads.activity;

import android.app.Activity;

public class StartActivity {

    public static void onEventExit(Activity activity) {
    }
}
