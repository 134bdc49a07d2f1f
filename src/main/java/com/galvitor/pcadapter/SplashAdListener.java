/*
 * When the splash ad loads while SplashActivity is not finishing, this shows the ad in the banner
 * layout. It then resets the activity's 2.5-second timer, so the ad stays up for a full delay
 * before the entry activity opens.
 */
package com.galvitor.pcadapter;

import android.widget.RelativeLayout;

import lib.ads.core.AdsManager;
import lib.ads.core.listener.AdListener;

class SplashAdListener extends AdListener {

    final SplashActivity splashActivity;

    SplashAdListener(SplashActivity activity) {
        splashActivity = activity;
    }

    @Override
    public void onAdLoaded(String scene, String type, String source) {
        if (splashActivity.isFinishing()) {
            return;
        }
        RelativeLayout bannerLayout = splashActivity.findViewById(R.id.rpa_banner_layout);
        if (bannerLayout != null) {
            AdsManager.getInstance(splashActivity.getBaseContext()).showAd(scene, bannerLayout);
            splashActivity.handler.removeMessages(1000);
            splashActivity.handler.sendEmptyMessageDelayed(1000, 2500);
        }
    }
}
