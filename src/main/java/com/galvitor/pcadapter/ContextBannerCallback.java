/*
 * Ad callback that shows a loaded banner in the given container through the ad manager obtained
 * from a plain context. It checks nothing about the context's lifecycle before showing.
 */
package com.galvitor.pcadapter;

import android.content.Context;
import android.view.ViewGroup;

import adsdk.mediation.core.AdManager;
import adsdk.mediation.core.listener.AdCallback;

final class ContextBannerCallback extends AdCallback {
    final Context context;
    final ViewGroup container;
    ContextBannerCallback (Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }
    @Override
    public void onLoaded (String pid, String tag, String partSource) {
        AdManager.getInstance (context).showAdView (pid, container);
    }
}
