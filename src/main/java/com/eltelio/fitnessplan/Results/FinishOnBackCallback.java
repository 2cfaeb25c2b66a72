/*
 * Navigates up from the given results screen to its parent screen when an interstitial ad is
 * closed; a finished ad load does nothing.
 */
package com.eltelio.fitnessplan.Results;

import androidx.core.app.NavUtils;

import com.google.android.gms.ads.AdListener;

class FinishOnBackCallback extends AdListener {
    final ResultsActivity activity;

    FinishOnBackCallback(ResultsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        NavUtils.navigateUpFromSameTask(activity);
    }

    @Override
    public void onAdLoaded() {}
}
