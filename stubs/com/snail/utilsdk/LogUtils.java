// Stand-in for the snail utility SDK's LogUtils: debug flag and tagged logging through android.util.Log.
package com.snail.utilsdk;

import android.util.Log;

public class LogUtils {
    private static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
