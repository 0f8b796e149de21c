// Stand-in for the plugin SDK (APS) default PresetCallback.
package com.baidu.searchbox.aps.center.callback.impl;

import com.baidu.searchbox.aps.center.callback.PresetCallback;

public class PresetCallbackImpl implements PresetCallback {
}
