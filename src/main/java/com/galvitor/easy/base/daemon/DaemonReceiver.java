package com.galvitor.easy.base.daemon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of the ":daemonprocess" process: any broadcast it gets (re)starts DaemonService.
 */
public class DaemonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startService(context, DaemonService.class);
    }

    static void startService(Context context, Class<? extends Service> service) {
        try {
            context.startService(new Intent(context, service));
        } catch (RuntimeException e) {
            // Background start limits (API 26+) refuse the start while the app is in the background.
        }
    }
}
