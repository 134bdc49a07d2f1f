// Stand-in for the com.greensoft.daemon keep-alive SDK: on attach, starts the configured service
// of the process it runs in (no native watchdog).
package com.greensoft.daemon;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.util.Log;

public class DaemonManager {
    private static final String TAG = "DaemonManager";
    private static final DaemonManager INSTANCE = new DaemonManager();

    private DaemonConfig config;

    public static DaemonManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(DaemonConfig config) {
        this.config = config;
    }

    public void attach(Context base) {
        if (config == null || base == null) {
            return;
        }
        String process = processName(base);
        DaemonConfig.ProcessConfig own = null;
        if (config.persistentConfig != null && config.persistentConfig.processName.equals(process)) {
            own = config.persistentConfig;
        } else if (config.daemonConfig != null && config.daemonConfig.processName.equals(process)) {
            own = config.daemonConfig;
        }
        if (own == null || own.serviceName == null) {
            return;
        }
        try {
            base.startService(new Intent().setClassName(base.getPackageName(), own.serviceName));
        } catch (RuntimeException e) {
            // Background start limits (API 26+) refuse the start; the receivers retry later.
            Log.w(TAG, "start " + own.serviceName + " failed: " + e);
        }
    }

    private static String processName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            if (name != null) {
                return name;
            }
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getApplicationInfo().processName;
    }
}
