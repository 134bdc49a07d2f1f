/*
 * Shows a splash screen with the app icon and requests a splash ad. After a 2.5-second delay,
 * message 1000 opens the activity whose class name PrefUtil stores, then the splash finishes
 * without a transition. SplashAdListener shares the handler: when the ad loads, it shows the ad
 * and restarts the delay, so the entry activity opens 2.5 seconds after the ad appears. Destroying
 * the activity drops any pending message.
 */
package com.galvitor.pcadapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import lib.ads.core.AdConfig;
import lib.ads.core.AdPlatform;
import lib.ads.core.AdsManager;

public class SplashActivity extends Activity implements Handler.Callback {

    // Message 1000 opens the entry activity once the splash delay has passed.
    Handler handler = new Handler(Looper.getMainLooper(), this);

    private void loadAppIcon() {
        try {
            ImageView imageView = findViewById(R.id.app_icon);
            ApplicationInfo applicationInfo = getApplicationInfo();
            // With no application icon, this falls back to a drawable named logo looked up by
            // name. getIdentifier returns 0 when no such drawable exists.
            if (applicationInfo == null || applicationInfo.icon == 0) {
                if (imageView != null) {
                    int iconId = getDrawableId("logo");
                    imageView.setImageResource(iconId);
                }
            } else {
                if (imageView != null) {
                    imageView.setImageResource(applicationInfo.icon);
                }
            }
        } catch (Exception e) {
        }
    }

    private void requestSplashAd() {
        AdConfig.Builder builder = new AdConfig.Builder();
        builder.setBannerStyle(AdPlatform.MAIN, 1004);
        builder.setNativeStyle(AdPlatform.MAIN, 3);
        AdConfig config = builder.build();
        AdsManager.getInstance(this).loadAd("open_splash", config, new SplashAdListener(this));
    }

    private void openEntryActivity() {
        String className = PrefUtil.getEntryActivity(this);
        // An empty or missing stored class name shows a toast instead. The splash finishes in both
        // cases.
        if (!TextUtils.isEmpty(className)) {
            ComponentName cn = new ComponentName(this, className);
            Intent intent = new Intent();
            intent.setComponent(cn);
            startActivity(intent);
        } else {
            Toast.makeText(this, "No Entry Activity", Toast.LENGTH_SHORT).show();
        }
        finish();
        // Passing 0 for both animations suppresses the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null && msg.what == 1000) {
            openEntryActivity();
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpa_splash_layout);

        loadAppIcon();
        startSplash();

        // The hasMessages guard keeps a repeat call from queuing a second open. onNewIntent uses
        // the same guard.
        if (!handler.hasMessages(1000)) {
            handler.sendEmptyMessageDelayed(1000, 2500);
        }
    }

    /**
     * The empty body ignores the back key, so the splash cannot be left before the handler fires.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message keeps openEntryActivity from running after the activity is
        // destroyed.
        handler.removeMessages(1000);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (!handler.hasMessages(1000)) {
            handler.sendEmptyMessageDelayed(1000, 2500);
        }
    }

    private int getDrawableId(String name) {
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    private void startSplash() {
        requestSplashAd();
    }
}
