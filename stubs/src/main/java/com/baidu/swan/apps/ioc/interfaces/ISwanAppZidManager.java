// Stand-in for the mini-program engine (swan) host adapter that supplies the device's security id (zid). No engine runs here.
package com.baidu.swan.apps.ioc.interfaces;

import android.content.Context;

public interface ISwanAppZidManager {

    String getZidAnyProcess(Context context);
}
