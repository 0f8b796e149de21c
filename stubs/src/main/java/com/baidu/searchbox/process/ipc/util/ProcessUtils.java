package com.baidu.searchbox.process.ipc.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.baidu.searchbox.common.runtime.AppRuntime;

import java.util.List;

/**
 * Stand-in for the IPC process helper: the main process is the one named after the package.
 */
public class ProcessUtils {
    private ProcessUtils() {
    }

    public static boolean isMainProcess() {
        Context context = AppRuntime.getAppContext();
        if (context == null) {
            return true;
        }
        String name = getCurProcessName(context);
        return TextUtils.isEmpty(name) || TextUtils.equals(name, context.getPackageName());
    }

    public static String getCurProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }
        return null;
    }
}
