// Stand-in for the plugin SDK (APS) listener a plugin method may call back while it runs.
package com.baidu.searchbox.plugin.api;

public interface InvokeListener {
}
