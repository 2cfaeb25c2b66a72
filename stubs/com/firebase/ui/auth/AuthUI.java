// Stand-in for FirebaseUI Auth 6's AuthUI (the real library is not served): signOut signs the
// stand-in FirebaseAuth out and gives a completed task; the sign-in intent names an action that no
// screen here answers, so no account is ever chosen.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public final class AuthUI {

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static final class IdpConfig {

        private IdpConfig() {
        }

        public static final class EmailBuilder {

            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }

    public final class SignInIntentBuilder {

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            return this;
        }

        public Intent build() {
            return new Intent("com.firebase.ui.auth.SIGN_IN");
        }
    }
}
