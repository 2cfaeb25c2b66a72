package com.eltelio.fitnessplan.Results;

import androidx.core.app.f;

import com.google.android.gms.ads.c_2;

/**
 * Keeps the activity so the callback can pass it to the same call that onBackPressed makes.
 */
class FinishOnBackCallback extends c_2 {
    final ResultsActivity activity;

    FinishOnBackCallback(ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        f.c(activity);
    }

    @Override
    public void d() {}
}
