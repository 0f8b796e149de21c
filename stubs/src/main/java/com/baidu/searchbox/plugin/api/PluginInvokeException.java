// Stand-in for the plugin SDK (APS) failure of a call between plugin and host.
package com.baidu.searchbox.plugin.api;

public class PluginInvokeException extends Exception {

    public PluginInvokeException(String message) {
        super(message);
    }
}
