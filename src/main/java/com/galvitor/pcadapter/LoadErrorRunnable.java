/*
 * Task for the UI thread that reports a failed ad load with a short toast on the owner's activity,
 * then closes the owner's progress dialog if it is still up.
 */
package com.galvitor.pcadapter;

import android.widget.Toast;

class LoadErrorRunnable implements Runnable {
    final ProgressAdCallback owner;
    LoadErrorRunnable (ProgressAdCallback owner) {
        this.owner = owner;
    }
    @Override
    public void run () {
        Toast.makeText (owner.activity, owner.activity.getResources ().getString (R.string.rpa_load_error),
            Toast.LENGTH_SHORT).show ();
        // Both checks let the task run safely after the dialog is gone or was never given.
        if (owner.dialog != null && owner.dialog.isShowing ()) {
            owner.dialog.dismiss ();
        }
    }
}
