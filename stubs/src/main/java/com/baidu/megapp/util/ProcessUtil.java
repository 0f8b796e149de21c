// Stand-in for the plugin runtime (megapp) process helpers.
package com.baidu.megapp.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ProcessUtil {

    public static final int ABI_32 = 0;
    public static final int ABI_64 = 1;

    /** ABI of this process; plugins built for another ABI are dropped. */
    public static int getAbiType() {
        return Build.VERSION.SDK_INT >= 23 && Process.is64Bit() ? ABI_64 : ABI_32;
    }

    /** Throws when called outside the host's main process, whose name is the package name. */
    public static void checkNoMainProcessThrowException(Context context) {
        if (Build.VERSION.SDK_INT >= 28 && !context.getPackageName().equals(Application.getProcessName())) {
            throw new IllegalStateException("plugin database used outside the main process");
        }
    }
}
