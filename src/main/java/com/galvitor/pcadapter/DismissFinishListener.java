/*
 * Click listener that dismisses its dialog and then tries to finish its context as an activity.
 */
package com.galvitor.pcadapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

final class DismissFinishListener implements android.view.View.OnClickListener {
    final Dialog dialog;
    final Context context;
    DismissFinishListener (Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }
    @Override
    public void onClick (View v) {
        dialog.dismiss ();
        // If the context is not an Activity, the cast throws and the exception is swallowed, so
        // only the dismissal happens.
        try {
            ((Activity) context).finish ();
        } catch (Exception e) {
        }
    }
}
