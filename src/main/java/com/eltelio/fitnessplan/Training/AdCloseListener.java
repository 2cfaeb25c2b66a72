/*
 * When an ad closes, navigates up to the parent screen if the training activity is leaving,
 * otherwise opens its result screen marked as shown after an ad.
 */
package com.eltelio.fitnessplan.Training;

import androidx.core.app.NavUtils;

import com.google.android.gms.ads.AdListener;

class AdCloseListener extends AdListener {

    final TrainingActivity activity;

    AdCloseListener(TrainingActivity context) {

        this.activity = context;
    }

    @Override
    public void onAdClosed() {

        if (activity.leaving)
            NavUtils.navigateUpFromSameTask(activity);
        else
            activity.openResultScreen(true);
    }

    @Override
    public void onAdLoaded() {
    }
}
