// Stand-in for the snail utility SDK's ProcessUtils: tells whether this process is the app's main process.
package com.snail.utilsdk;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    /** The name of this process from the activity manager, or null when it is not listed. */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /** The main process carries the package name; ":daemonprocess" and the like do not. */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        return context.getPackageName().equals(name);
    }
}
