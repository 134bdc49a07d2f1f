/*
 * Runnable that finishes the given PcOverActivity; that activity posts it with a delay.
 */
package com.galvitor.pcadapter.act;

class FinishRunnable implements Runnable {
    final PcOverActivity activity;
    FinishRunnable (PcOverActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run () {
        activity.finish ();
    }
}
