/*
 * Hands the application to Va, installing multidex when the base context attaches and running Vb
 * setup on create.
 */
package com.galvitor.pcadapter;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Va.attach(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Va.init(this);
    }
}
