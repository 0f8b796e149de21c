package com.baidu.hao123.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Name of the process the code runs in.
 */
public class ProcessUtils {

    /**
     * The name of the running process, or null when the system does not list it.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
