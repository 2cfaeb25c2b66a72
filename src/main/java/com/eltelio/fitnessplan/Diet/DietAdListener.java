package com.eltelio.fitnessplan.Diet;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;

/**
 * Starts DietListActivity from the activity it was built with when onAdClosed() fires.
 */
class DietAdListener extends AdListener {

    final DietActivity activity;

    DietAdListener(DietActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        Intent startIntent = new Intent(activity, DietListActivity.class);
        activity.startActivity(startIntent);

    }

    @Override
    public void onAdLoaded() {
    }
}
