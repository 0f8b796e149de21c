// Stand-in for the plugin SDK (APS) silent installer: installs, without asking, the newer versions
// the package service offers for plugins that are already installed.
package com.baidu.searchbox.aps.center.init.manager;

import android.content.Context;

import com.baidu.searchbox.aps.base.db.PluginCache;
import com.baidu.searchbox.aps.center.install.api.PluginInstallManager;
import com.baidu.searchbox.aps.center.net.manager.PluginNetManager;
import com.baidu.searchbox.pms.bean.PackageInfo;

public class PluginSilentInstallManager {

    private static volatile PluginSilentInstallManager sInstance;

    private final Context mContext;

    public static PluginSilentInstallManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginSilentInstallManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginSilentInstallManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private PluginSilentInstallManager(Context context) {
        mContext = context;
    }

    public void doSilentInstall() {
        for (PackageInfo info : PluginNetManager.getInstance(mContext).getUpdates()) {
            long installed = PluginCache.getInstance(info.packageName).getInstallVersion(mContext);
            if (installed > 0 && installed < info.version) {
                PluginInstallManager.getInstance(mContext).startInstall(info.packageName, true, null);
            }
        }
    }
}
