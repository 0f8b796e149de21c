// Stand-in for the plugin SDK (APS) host callback that parses the server's plugin list; the stand-in calls none of its members.
package com.baidu.searchbox.aps.center.callback;

public interface PluginParseCallback {
}
