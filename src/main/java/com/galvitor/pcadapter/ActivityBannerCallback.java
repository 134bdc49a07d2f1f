/*
 * Ad callback that shows a loaded banner in the given container through the activity's ad manager,
 * but only while the activity is not finishing.
 */
package com.galvitor.pcadapter;

import android.app.Activity;
import android.view.ViewGroup;

import adsdk.mediation.core.AdManager;
import adsdk.mediation.core.listener.AdCallback;

final class ActivityBannerCallback extends AdCallback {
    final Activity activity;
    final ViewGroup container;
    ActivityBannerCallback (Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }
    @Override
    public void onLoaded (String pid, String tag, String partSource) {
        // A finishing activity gets no ad view attached to its container.
        if (!activity.isFinishing ()) {
            AdManager.getInstance (activity).showAdView (pid, container);
        }
    }
}
