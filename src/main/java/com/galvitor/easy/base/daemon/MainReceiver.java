package com.galvitor.easy.base.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvitor.easy.MainService;

/**
 * Receiver of the main process: any broadcast it gets (re)starts MainService.
 */
public class MainReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DaemonReceiver.startService(context, MainService.class);
    }
}
