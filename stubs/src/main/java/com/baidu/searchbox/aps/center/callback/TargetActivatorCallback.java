// Stand-in for the plugin SDK (APS) host callback that opens a plugin's target screen; the stand-in calls none of its members.
package com.baidu.searchbox.aps.center.callback;

public interface TargetActivatorCallback {
}
