package com.galvitor.easy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs InitTask on the main thread once the application has been created.
 */
class InitHandler extends Handler {
    final MainApp app;
    final Context context;

    InitHandler(MainApp app) {
        super(Looper.getMainLooper());
        this.app = app;
        this.context = app.getApplicationContext();
    }
}
