// Stand-in for the snail utility SDK's ContextUtils: keeps the application context.
package com.snail.utilsdk;

import android.content.Context;

public class ContextUtils {
    private static Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return appContext;
    }
}
