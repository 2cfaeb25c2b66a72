/*
 * When an ad is closed, sends the held end-training activity back to its parent through its back
 * handler; ad loading is ignored.
 */
package com.eltelio.fitnessplan.EndTraining;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener {

    final EndTrainingActivity activity;

    AdCloseListener(EndTrainingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClosed() {
        activity.onBackPressed();

    }

}
