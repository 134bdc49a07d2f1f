/*
 * Wraps every call into Vb in a static facade that catches any Exception or Error, so nothing
 * thrown there propagates to the caller. Each wrapper falls back to a verbose log, a short toast
 * of the tag, false or null. The log overloads print a value to Logcat, prefixed with the calling
 * class, method and line read from the current thread's stack trace. attach installs MultiDex, and
 * isLessThanAndroidP only compares the platform API level.
 */
package com.galvitor.calculator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galvitor.pcadapter.Vb;

import java.util.Locale;

public class Va {
    private static final String TAG = "va";

    /**
     * Errors are caught as well as exceptions, so a linkage error such as a missing class is
     * logged rather than ending start-up.
     */
    public static void init(Context context) {
        try {
            Vb.init(context);
        } catch (Exception e) {
            Log.v(TAG, "error : " + e);
        } catch (Error e) {
            Log.v(TAG, "error : " + e);
        }
    }

    /**
     * Installs MultiDex for the given context; any failure is only logged at verbose level and
     * start-up carries on.
     */
    public static void attach(Context context) {
        try {
            MultiDex.install(context);
        } catch (Exception e) {
            Log.v(TAG, "error : " + e);
        } catch (Error e) {
            Log.v(TAG, "error : " + e);
        }
    }

    public static void call(Context context, String msg) {
        try {
            Vb.call(context, msg);
        } catch (Exception e) {
            // The message is appended to the log line so the failing call can be told apart.
            Log.v(TAG, "error : " + e + " " + msg);
        } catch (Error e) {
            Log.v(TAG, "error : " + e + " " + msg);
        }
    }

    public static void onFragmentResume(Activity activity, String fragmentName) {
        try {
            Vb.onFragmentResume(activity, fragmentName);
        } catch (Exception e) {
            Log.v(TAG, "error : " + e + " " + fragmentName);
        } catch (Error e) {
            Log.v(TAG, "error : " + e + " " + fragmentName);
        }
    }

    public static void log(Object value) {
        try {
            if (value != null) {
                Log.v(TAG, getMethodNameAndLineNumber() + value);
            }
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    /**
     * On any failure the tag is toasted and false is returned, so callers treat the ad view as not
     * loaded.
     */
    public static boolean isAdViewLoaded(Context context, String tag) {
        try {
            return Vb.isAdViewLoaded(context, tag);
        } catch (Exception | Error e) {
            Toast.makeText(context, tag, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Uses the same fallback as isAdViewLoaded: a toast of the tag, then false.
     */
    public static boolean onFragmentShowing(Activity activity, String tag, boolean shouldAdCreated) {
        try {
            return Vb.onFragmentShowing(activity, tag, shouldAdCreated);
        } catch (Exception | Error e) {
            Toast.makeText(activity, tag, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static void log(String value) {
        try {
            if (value != null) {
                Log.v(TAG, getMethodNameAndLineNumber() + value);
            }
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    /**
     * On failure only the fragment name is toasted, and nothing tells the caller that the call
     * failed.
     */
    public static void onCreateView(View view, String fragmentName, Activity activity) {
        try {
            Vb.onCreateView(view, fragmentName, activity);
        } catch (Exception | Error e) {
            Toast.makeText(view.getContext(), fragmentName, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The layout supplies its own context, so callers pass only the container.
     */
    public static void showAdView(ViewGroup adLayout, String tag) {
        try {
            Vb.showAdView(adLayout.getContext(), adLayout, tag);
        } catch (Exception | Error e) {
            Toast.makeText(adLayout.getContext(), tag, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On failure the tag is toasted with " unimplement" appended, and false reports that the exit
     * was not handled.
     */
    public static boolean exitApp(Context activity, String tag) {
        try {
            return Vb.exitApp(activity, tag);
        } catch (Exception | Error e) {
            Toast.makeText(activity, tag + " unimplement", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public static void log(float value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    @SuppressLint("DefaultLocale")
    private static String getMethodNameAndLineNumber() {
        // If the stack is too short this returns null, and the log overloads then print "null"
        // before the value.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        if (elements != null && elements.length >= 4) {
            //we must skip some index
            StackTraceElement element = elements[4];
            String method = element.getMethodName();
            int line = element.getLineNumber();
            // getClassName is called from here, one frame deeper, which is why it reads index 5 to
            // reach the same caller.
            return String.format(Locale.CHINESE, "%s.%s : %d ---> ", getClassName(), method, line);
        }
        return null;
    }

    public static void log(double value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    /**
     * On failure the tag is logged with " unimplement" through log(String) and null is returned,
     * so callers must handle a null string.
     */
    public static String getString(Context context, String tag) {
        try {
            return Vb.getString(context, tag);
        } catch (Exception | Error e) {
            log(tag + " unimplement");
            return null;
        }
    }

    public static void log(short value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    public static void log(boolean value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    /**
     * Returns the simple outer class name of the log caller, or null when the stack is too short
     * or the frame has no class name.
     */
    private static String getClassName() {
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Strips package and nested-class suffix. For example, "com.galvitor.easy.MainApp$1" becomes
        // "MainApp".
        if (elements != null && elements.length >= 4) {
            //we must skip some index
            StackTraceElement element = elements[5];
            String clsName = element.getClassName();
            if (clsName == null) {
                return null;
            }
            int p = clsName.lastIndexOf(".");
            String tag;
            if (p != -1) {
                tag = clsName.substring(p + 1);
            } else {
                tag = clsName;
            }
            // Cutting at the first '$' drops every nested or anonymous suffix, so "Foo$Bar$1"
            // yields "Foo".
            p = tag.indexOf('$');
            if (p != -1) {
                tag = tag.substring(0, p);
            }
            return tag;
        }
        return null;
    }

    public static void log(int value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    public static void log(byte value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }

    public static void log(long value) {
        try {
            Log.v(TAG, getMethodNameAndLineNumber() + value);
        } catch (Exception | Error e) {
            Log.e(TAG, "error : " + e, e);
        }
    }
    /**
     * Both parameters are ignored; the result is true only on API levels below Android P.
     */
    public static boolean isLessThanAndroidP(Context context, String tag) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }
}
