// Stand-in for the Umeng analytics SDK's MobclickAgent: logs every page and event under the tag
// "MobclickAgent" instead of sending it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.i(TAG, "scenario " + type);
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
        Log.i(TAG, "catch uncaught exceptions " + enable);
    }

    /**
     * Only logs the class name, where Umeng's onResume and onPause time each page for its session
     * statistics.
     */
    public static void onResume(Context context) {
        Log.i(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " label " + label);
    }
}
