// Stand-in for the plugin SDK (APS) method call into a plugin. No plugin code is loaded here, so
// every call is logged with what it is handed (the payload the app computed for the plugin) and
// answered with STATUS_NOT_RUNNABLE.
package com.baidu.searchbox.plugin.api;

import android.content.Context;
import android.util.Log;

public class PluginInvoker {

    public static final int STATUS_NOT_RUNNABLE = -3;

    public static void invokePlugin(Context context, String packageName, String methodName, String param,
                                    String extension, InvokeCallback callback, InvokeListener[] listeners) {
        Log.i("APS|PluginInvoker", "invoke " + packageName + "." + methodName + "(" + param + ", " + extension
                + "): plugin code does not run here");
        if (callback != null) {
            callback.onResult(STATUS_NOT_RUNNABLE, "插件无法在此运行");
        }
    }
}
