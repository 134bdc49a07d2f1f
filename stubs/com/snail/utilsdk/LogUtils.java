// Stand-in for the snail utility SDK's LogUtils: debug flag and tagged logging through android.util.Log.
package com.snail.utilsdk;

import android.util.Log;

public class LogUtils {
    private static final boolean DEBUG = true;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
