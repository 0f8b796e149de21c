// Stand-in for the plugin SDK (APS) bridge through which a plugin calls back into its host.
package com.baidu.searchbox.aps.invoker.callback;

import com.baidu.searchbox.plugin.api.PluginInvokeException;

import java.lang.reflect.InvocationTargetException;

public abstract class InvokerCallback {

    @SuppressWarnings("rawtypes")
    public abstract Object onInvokeHostInHost(int targetTransferId, String methodName, Class[] classes, Object[] objects, String requestFrom)
            throws NoSuchMethodException, PluginInvokeException, IllegalArgumentException, IllegalAccessException, InvocationTargetException;

    public abstract boolean supportMultiProcess();
}
