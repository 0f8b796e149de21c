// Stand-in for the plugin SDK (APS) install state listener (states: see PluginInstallManager).
package com.baidu.searchbox.aps.center.install.api;

public interface PluginStateChangeListener {

    void onStateChanged(String packageName, int state);

    void onDownloadUpdate(String packageName, PluginInstallManager.DownloadProgressData data);

    boolean isHide();
}
