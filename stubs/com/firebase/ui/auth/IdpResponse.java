// Stand-in for FirebaseUI Auth 6's IdpResponse (the real library is not served): no sign-in flow
// runs here, so a result intent never carries a response and fromResultIntent gives null.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {

    private IdpResponse() {
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return null;
    }
}
