package com.eltelio.fitnessplan.EndTraining;

import com.google.android.gms.ads.c_2;

class AdCloseListener extends c_2 {

    final EndTrainingActivity activity;

    AdCloseListener(EndTrainingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void d() {

    }

    @Override
    public void a() {
        activity.onBackPressed();

    }

}
