// Stand-in for the plugin SDK (APS) default TargetActivatorCallback.
package com.baidu.searchbox.aps.center.callback.impl;

import com.baidu.searchbox.aps.center.callback.TargetActivatorCallback;

public class TargetActivatorCallbackImpl implements TargetActivatorCallback {
}
