/*
 * Short-lived exit screen. On creation it lets the ad manager handle any pending work, then shows
 * the exiting layout with the app's icon. It finishes itself one second after each resume. The
 * finish is a FinishRunnable posted on a Handler, and pausing cancels it, so the one-second timer
 * starts over whenever the screen comes back to the front.
 */
package com.galvitor.pcadapter.act;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import adsdk.mediation.core.AdManager;

import com.galvitor.pcadapter.R;

/**
 * 退出提示Activity
 */
public class PcOverActivity extends Activity {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the finish runs on that thread.
     */
    private Handler handler = new Handler ();
    private Runnable finishRunnable;

    {
        finishRunnable = new FinishRunnable (this);
    }

    /**
     * Resolves a drawable by name at runtime; getIdentifier returns 0 when no drawable has that
     * name.
     */
    private int getDrawableId (String name) {
        return getResources ().getIdentifier (name, "drawable", getPackageName ());
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        if (AdManager.getInstance (this).isPending ()) {
            AdManager.getInstance (this).handlePending ();
        }
        setContentView (R.layout.rpa_exiting);
        // Any failure while setting the icon is swallowed, so the layout still shows without it.
        try {
            ImageView ico = findViewById (R.id.app_icon);
            ApplicationInfo info = getApplicationInfo ();
            // If the application declares no icon, the icon falls back to a drawable named logo.
            if (info != null && info.icon != 0) {
                if (ico != null) {
                    ico.setImageResource (info.icon);
                }
            } else {
                if (ico != null) {
                    ico.setImageResource (getDrawableId ("logo"));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause () {
        super.onPause ();
        // Cancelling on pause keeps the screen from finishing while it is in the background.
        handler.removeCallbacks (finishRunnable);
    }

    @Override
    protected void onResume () {
        super.onResume ();
        // Removing first leaves at most one pending finish, so repeated resumes never stack
        // timers.
        handler.removeCallbacks (finishRunnable);
        handler.postDelayed (finishRunnable, 1000);
    }
}
