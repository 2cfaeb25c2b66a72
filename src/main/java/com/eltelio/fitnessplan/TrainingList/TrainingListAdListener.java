package com.eltelio.fitnessplan.TrainingList;

import com.google.android.gms.ads.y.b_2;
import com.google.android.gms.ads.y.c_2;

/**
 * Holds no state; its callback has an empty body.
 */
class TrainingListAdListener implements c_2 {

    TrainingListAdListener(TrainingListActivity activity) {
    }

    @Override
    public void a(b_2 builder) {
    }
}
