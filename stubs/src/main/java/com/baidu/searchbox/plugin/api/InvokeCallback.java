// Stand-in for the plugin SDK (APS) result callback of a plugin method call.
package com.baidu.searchbox.plugin.api;

public interface InvokeCallback {

    void onResult(int statusCode, String result);
}
