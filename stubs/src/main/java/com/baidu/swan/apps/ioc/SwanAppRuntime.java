// Stand-in for the mini-program engine (swan) runtime lookup of the host's adapters: the host names each adapter class in its manifest meta-data, keyed by the adapter interface's name. No engine runs here.
package com.baidu.swan.apps.ioc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppZidManager;
import com.baidu.swan.facade.init.SwanAppInitHelper;
import java.util.HashMap;
import java.util.Map;

public class SwanAppRuntime {

    private static final Map<Class<?>, Object> sAdapters = new HashMap<>();

    public static ISwanAppZidManager getZidManagerRuntime() {
        return hostAdapter(ISwanAppZidManager.class);
    }

    /** The host's adapter for the interface, made once. */
    public static synchronized <T> T hostAdapter(Class<T> type) {
        Object adapter = sAdapters.get(type);
        if (adapter == null) {
            Context context = SwanAppInitHelper.getAppContext();
            try {
                Bundle metaData = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                String className = metaData == null ? null : metaData.getString(type.getName());
                if (className == null) {
                    throw new IllegalStateException("the host names no " + type.getName());
                }
                adapter = Class.forName(className).newInstance();
            } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
                throw new IllegalStateException("host adapter " + type.getName(), e);
            }
            sAdapters.put(type, adapter);
        }
        return type.cast(adapter);
    }
}
