// Stand-in for the plugin SDK (APS) install result callback; result 1 is success.
package com.baidu.searchbox.aps.center.install.api;

public interface PluginInstallCallback {

    void onResult(String packageName, int result, String message);
}
