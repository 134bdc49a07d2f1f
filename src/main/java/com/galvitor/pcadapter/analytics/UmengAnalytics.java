/*
 * Static wrappers around the Umeng SDK. initSdk configures the SDK for phone devices with the
 * normal scenario type and uncaught-exception capture. The other methods pass lifecycle and event
 * calls straight to MobclickAgent.
 */
package com.galvitor.pcadapter.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import com.galvitor.pcadapter.log.Logger;

public class UmengAnalytics {


    public static void initSdk(Context context) {
        Logger.debug("calc", "umeng init");

        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // From here on, uncaught exceptions are also collected by the SDK.
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onEvent(Context context, String eventName) {
        MobclickAgent.onEvent(context, eventName);
    }

    public static void onEventWithLabel(Context context, String eventName, String label) {
        // Uses MobclickAgent's three-argument onEvent, so the label is recorded with the event.
        MobclickAgent.onEvent(context, eventName, label);
    }

}
