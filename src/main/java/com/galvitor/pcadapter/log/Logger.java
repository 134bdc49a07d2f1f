/*
 * Forwards each message to the matching android.util.Log level under the caller's tag.
 */
package com.galvitor.pcadapter.log;

import android.util.Log;

/**
 * Tagged logging for the adapter through android.util.Log.
 */
public class Logger {

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debugWithThrowable(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }
}
