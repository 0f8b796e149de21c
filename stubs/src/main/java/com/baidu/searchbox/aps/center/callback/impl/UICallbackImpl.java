// Stand-in for the plugin SDK (APS) default UICallback.
package com.baidu.searchbox.aps.center.callback.impl;

import com.baidu.searchbox.aps.center.callback.UICallback;

public class UICallbackImpl implements UICallback {
}
