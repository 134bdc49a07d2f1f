package com.galvitor.pcadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import lib.common.SdkHelper;

/**
 * Static helpers of the adapter: its preferences, package queries, the entry activity named in the
 * manifest and dp conversion.
 */
public class PrefUtil {
    private static final String PREFS_NAME = "pcadapter_prefs";
    // <meta-data android:name="entry_activity"> of the application names the activity the splash opens
    private static final String META_ENTRY_ACTIVITY = "entry_activity";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Empty when the package info can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The class name from the manifest meta-data; null when it is not declared.
     */
    public static String getEntryActivity(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(META_ENTRY_ACTIVITY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True when one of this app's components is among the enabled notification listeners.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
        return SdkHelper.isNotificationAccessOn(context);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
