package com.eltelio.fitnessplan;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Test support: Robolectric's system ignores navigateUpTo; this shadow records the Intent that a screen hands it. */
@Implements(Activity.class)
public class RecordUp extends ShadowActivity {
    public static Intent upIntent;

    @Implementation
    protected boolean navigateUpTo(Intent intent) {
        upIntent = intent;
        return true;
    }
}
