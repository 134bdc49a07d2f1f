/*
 * Unbound service that only logs its lifecycle when debugging and asks the system to recreate it
 * after it is killed.
 */
package com.galvitor.easy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.snail.utilsdk.LogUtils;

/**
 * The separate Demon for main process
 */
public class MainService extends Service {

    /**
     * This value is read once, when the class loads.
     */
    private static final boolean DEBUG = LogUtils.isDebug();

    private boolean started = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DEBUG) {
            LogUtils.log("MainService", "onCreate");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (DEBUG) {
            LogUtils.log("MainService", "onStartCommand");
        }

        // Repeat starts return early. started only records that the first start happened, and both
        // paths return START_STICKY, so the system may restart the service after killing it.
        if (started) {
            return START_STICKY;
        }
        started = true;

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (DEBUG) {
            LogUtils.log("MainService", "onDestroy");
        }
        super.onDestroy();
    }
}
