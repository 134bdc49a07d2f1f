/*
 * Activity that shows a layout, loads a native ad on creation, and routes taps by view id to ad,
 * rating and logging actions through Vb. A back press is offered to Vb.exitApp first. Normal back
 * handling runs only when exitApp returns false.
 */
package com.galvitor.pcadapter.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvitor.pcadapter.PrefUtil;
import com.galvitor.pcadapter.R;
import com.galvitor.pcadapter.Vb;
import com.galvitor.pcadapter.log.Logger;

import lib.common.SdkHelper;

public class MainActivity extends Activity {

    /**
     * Stays null until onCreate looks it up, so the banner branches in onClick depend on onCreate
     * having run.
     */
    private ViewGroup adContainer = null;

    private void loadNativeAds () {
        Vb.loadNative (this);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);
        // Only the notification settings request is handled; it logs whether the notification
        // listener is enabled.
        if (requestCode == SdkHelper.NOTIFICATION_SETTINGS_REQUEST) {
            Logger.info ("calc", "notification listener : " + PrefUtil.isNotificationListenerEnabled (this));
        }
    }

    @Override
    public void onBackPressed () {
        if (!Vb.exitApp (this, "exit")) {
            super.onBackPressed ();
        }
    }

    /**
     * Each branch compares the clicked view's id with a resource constant from either this
     * package's R or the other package's R. Ids that match nothing are ignored.
     */
    public void onClick (View v) {
        if (v.getId () == R.drawable.notification_tile_bg) { // 好评应用
            try {
                // Opens this app's store page through a market URI. If no app handles that URI,
                // startActivity throws and a toast is shown instead.
                startActivity (new Intent (Intent.ACTION_VIEW,
                        Uri.parse ("market://details?id=" + getPackageName ())));
            } catch (Exception e) {
                Toast.makeText (this, "no market found", Toast.LENGTH_SHORT).show ();
            }
        } else if (v.getId () == com.galvitor.math.photo.easy.R.drawable.ico_error) {
            Vb.loadAndShowRewards (this);
        } else if (v.getId () == com.galvitor.math.photo.easy.R.drawable.ico_bmi_und) { // 预加载插屏/开屏广告
            // Preload and show use the same key, open_interstitial.
            Vb.loadComplexAds (this, "open_interstitial");
        } else if (v.getId () == R.drawable.applovin_ic_mediation_pangle_network) { // 展示插屏广告
            Vb.showComplexAds (this, "open_interstitial");
        } else if (v.getId () == com.galvitor.math.photo.easy.R.drawable.ico_close) {
            // Both banner branches use the same container and differ only in placement key.
            Vb.showAdView (this, adContainer, "place_banner");
        } else if (v.getId () == com.galvitor.math.photo.easy.R.drawable.ico_bracket) {
            Vb.showAdView (this, adContainer, "photo_bottom");
        } else if (v.getId () == com.galvitor.math.photo.easy.R.drawable.start_brand) {
            // The action is picked by the string key passed to Vb.call.
            Vb.call (this, "rate_app");
        } else if (v.getId () == R.drawable.applovin_ic_mediation_placeholder_network) {
            // Logs the app_id and app_key strings that Vb.getString returns for this activity.
            Logger.info ("calc", "appId : " + Vb.getString (this, "app_id") + " , appKey : " + Vb.getString (this, "app_key"));
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (com.galvitor.math.photo.easy.R.layout.equation_result_display_ly);
        // Looked up once and kept in a field for the banner branches of onClick.
        adContainer = findViewById (R.drawable.exo_notification_next);
        // 加载原生广告
        loadNativeAds ();
    }
}
