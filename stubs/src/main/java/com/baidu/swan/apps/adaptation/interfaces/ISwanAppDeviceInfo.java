// Stand-in for the mini-program engine (swan) host adapter that supplies device identifiers. No engine runs here.
package com.baidu.swan.apps.adaptation.interfaces;

import android.content.Context;

public interface ISwanAppDeviceInfo {

    String getOAID(Context context);

    String getAndroidId(Context context);
}
