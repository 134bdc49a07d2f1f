/*
 * Logs through Logcat with the caller's class and method found by walking the stack, so call sites
 * pass only a message. v and d add this caller detail and print while sEnable is true. i, w and e
 * print only when Logcat allows LOG_TAG at that level, and they just prefix the tag.
 */
package com.galvitor.easy;

import android.text.TextUtils;
import android.util.Log;

public final class L {
    private static final String LOG_TAG = "photo-cal";
    private static final String TAG_PREFIX = "[" + LOG_TAG + "] : ";
    private static boolean sEnable = true;

    private L() {
    }

    private static int logPrint(int priority, String tag, String str) {
        int ret = 0;
        String msgToPrint = "";
        String clazz;
        String subClazz = null;
        // The caller is the first frame past L's own, however many overload hops lie between a
        // public entry and logPrint.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int frame = 0;
        // The first loop skips the platform frames before L and the second skips every L frame,
        // which leaves frame at the caller.
        while (!stack[frame].getClassName().equals(L.class.getName())) {
            frame++;
        }
        while (stack[frame].getClassName().equals(L.class.getName())) {
            frame++;
        }
        String className = stack[frame].getClassName();
        int i = className.lastIndexOf(".");
        if (i > -1) {
            className = className.substring(i + 1);
        }
        clazz = className;
        {
            int index;
            // The index must be above 0, so a name starting with '$' keeps no inner part;
            // "MainApp$1" gives clazz "MainApp" and subClazz "1".
            if ((index = className.indexOf("$")) > 0) {
                clazz = className.substring(0, index);
                subClazz = className.substring(index + 1);
            }
        }

        // For example, a call from MainApp$1.run with msg "x" and the default tag prints the
        // message "1.run >>> x" under the tag "photo-cal-MainApp".
        msgToPrint += (!TextUtils.isEmpty(subClazz) ? subClazz + "." : "") + stack[frame].getMethodName();

        if (!TextUtils.isEmpty(str)) {
            msgToPrint = msgToPrint + " >>> " + str;
        }

        switch (priority) {
            case Log.VERBOSE:
                ret = Log.v(tag + "-" + clazz, msgToPrint, null);
                break;
            case Log.DEBUG:
                ret = Log.d(tag + "-" + clazz, msgToPrint, null);
                break;
            // Only VERBOSE and DEBUG are routed here; any other priority throws.
            default:
                throw new IllegalArgumentException("Invalid priority: " + String.valueOf(priority));
        }

        return ret;
    }

    public static int v(Object msg) {
        return v(String.valueOf(msg));
    }

    public static int v(String msg) {
        return v(LOG_TAG, msg);
    }

    public static int v(String TAG, Object msg) {
        return v(TAG, String.valueOf(msg));
    }

    public static int v(String TAG, String msg) {
        // sEnable short-circuits the check, so isLoggable decides only when sEnable is false.
        if (sEnable || Log.isLoggable(LOG_TAG, Log.VERBOSE)) {
            return logPrint(Log.VERBOSE, TAG, msg);
        }
        return 0;
    }

    public static int d(Object msg) {
        return d(String.valueOf(msg));
    }

    public static int d(String msg) {
        return d(LOG_TAG, msg);
    }

    public static int i(String msg) {
        return i(LOG_TAG, msg);
    }

    public static int d(String TAG, Object msg) {
        return d(TAG, String.valueOf(msg));
    }

    public static int d(String TAG, String msg) {
        if (sEnable || Log.isLoggable(LOG_TAG, Log.DEBUG)) {
            return logPrint(Log.DEBUG, TAG, msg);
        }
        return 0;
    }

    public static int i(String TAG, String msg) {
        // Unlike v and d, the level check uses LOG_TAG rather than the tag passed in.
        if (Log.isLoggable(LOG_TAG, Log.INFO)) {
            return Log.i(TAG_PREFIX + TAG, msg);
        }
        return 0;
    }

    public static int w(String TAG, String msg) {
        if (Log.isLoggable(LOG_TAG, Log.WARN)) {
            return Log.w(TAG_PREFIX + TAG, msg);
        }
        return 0;
    }


    public static int e(String TAG, String msg) {
        return e(TAG, msg, null);
    }

    public static int e(String TAG, String msg, Throwable tr) {
        if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
            return Log.e(TAG_PREFIX + TAG, msg, tr);
        }
        return 0;
    }
}
