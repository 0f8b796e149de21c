// Stand-in for the plugin SDK (APS) default PluginParseCallback.
package com.baidu.searchbox.aps.center.callback.impl;

import com.baidu.searchbox.aps.center.callback.PluginParseCallback;

public class PluginNetCallbackImpl implements PluginParseCallback {
}
