package com.eltelio.fitnessplan.Training;

import androidx.core.app.f;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener {

    final TrainingActivity activity;

    AdCloseListener(TrainingActivity context) {

        this.activity = context;
    }

    @Override
    public void a() {

        // A back press sets leaving. Otherwise the result screen opens, marked as shown after an
        // ad.
        if (activity.leaving)
            f.c(activity);
        else
            activity.openResultScreen(true);
    }

    @Override
    public void d() {
    }
}
