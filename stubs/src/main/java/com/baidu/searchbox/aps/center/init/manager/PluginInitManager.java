// Stand-in for the plugin SDK (APS) preset initialisation: it installs the plugins the host ships
// preset. This host ships none (no APKs under assets/preset/plugin), so it reports the end at once.
package com.baidu.searchbox.aps.center.init.manager;

import android.content.Context;

public class PluginInitManager {

    public interface InitCallback {
        void onInited(String packageName);

        void onFinish();
    }

    private static volatile PluginInitManager sInstance;

    public static PluginInitManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginInitManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginInitManager();
                }
            }
        }
        return sInstance;
    }

    public void doInit(InitCallback callback) {
        callback.onFinish();
    }
}
