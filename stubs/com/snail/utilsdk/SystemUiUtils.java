// Stand-in for the snail utility SDK's SystemUiUtils: hides the status and navigation bars.
package com.snail.utilsdk;

import android.app.Activity;
import android.view.View;
import android.view.Window;

public class SystemUiUtils {
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /** Hides the bars of a window; a null window (a dialog not yet attached) is left alone. */
    public static void hideSystemBars(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(HIDE_FLAGS);
    }

    /** Hides the bars again when {@code hide} is true (they came back); otherwise leaves them as they are. */
    public static void handleSystemUiVisibility(Activity activity, boolean hide) {
        if (activity != null && hide) {
            hideSystemBars(activity.getWindow());
        }
    }
}
