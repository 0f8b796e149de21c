// Stand-in for the plugin SDK (APS) host callback that shows the SDK's install prompts; the stand-in calls none of its members.
package com.baidu.searchbox.aps.center.callback;

public interface UICallback {
}
