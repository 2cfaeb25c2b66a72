/*
 * Receives the Mobile Ads initialization callback; the constructor keeps nothing and the callback
 * body is empty, so completion has no effect.
 */
package com.eltelio.fitnessplan.TrainingList;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class TrainingListAdListener implements OnInitializationCompleteListener {

    TrainingListAdListener(TrainingListActivity activity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
