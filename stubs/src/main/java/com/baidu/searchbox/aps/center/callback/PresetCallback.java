// Stand-in for the plugin SDK (APS) host callback that installs the plugins preset in the host; the stand-in calls none of its members.
package com.baidu.searchbox.aps.center.callback;

public interface PresetCallback {
}
