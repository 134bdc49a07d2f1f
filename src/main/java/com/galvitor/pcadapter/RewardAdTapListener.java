/*
 * Click listener that calls Vb.loadAndShowRewards with the stored activity each time its view is
 * tapped.
 */
package com.galvitor.pcadapter;

import android.app.Activity;
import android.view.View;

final class RewardAdTapListener implements android.view.View.OnClickListener {
    final Activity activity;

    RewardAdTapListener (Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick (View v) {
        Vb.loadAndShowRewards (activity);
    }
}
