/*
 * Ad callback tied to a progress dialog. A load that completes while the dialog is showing closes
 * the dialog and shows the ad. A failed load posts an error task to the UI thread. A reward passes
 * the activity to Vb.recordRewardTimes.
 */
package com.galvitor.pcadapter;

import android.app.Activity;
import android.app.ProgressDialog;

import adsdk.mediation.core.AdInfo;
import adsdk.mediation.core.AdManager;
import adsdk.mediation.core.listener.AdCallback;

final class ProgressAdCallback extends AdCallback {
    final ProgressDialog dialog;
    final Activity activity;
    ProgressAdCallback (ProgressDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }
    @Override
    public void onRewarded (String pid, String tag, String partSource, AdInfo info) {
        Vb.recordRewardTimes (activity);
    }
    @Override
    public void onLoaded (String pid, String tag, String partSource) {
        // A load that arrives after the dialog is closed, or with no dialog, returns without
        // calling showAd.
        if (dialog == null || !dialog.isShowing ()) {
            return;
        }
        dialog.dismiss ();
        AdManager.getInstance (activity).showAd (pid);
    }
    @Override
    public void onLoadFailed (String pid, String tag, String partSource) {
        // runOnUiThread moves the toast and dismissal to the main thread; nothing is posted once
        // the activity is null or finishing.
        if (activity != null && !activity.isFinishing ()) {
            activity.runOnUiThread (new LoadErrorRunnable (this));
        }
    }
}
