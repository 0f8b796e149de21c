/*
 * Supplies device identifiers to the mini-program runtime by delegating to HttpCommonParams: the
 * OAID is read using the given context, the Android ID without it.
 */
package com.baidu.yiju.swan;

import android.content.Context;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppDeviceInfo;

import common.network.HttpCommonParams;

/**
 * 小程序运行期设置/获取设备信息接口实现
 *
 */
public class SwanAppDeviceInfo implements ISwanAppDeviceInfo {

    @Override
    public String getOAID(Context context) {
        return HttpCommonParams.getOaid(context);
    }

    @Override
    public String getAndroidId(Context context) {
        return HttpCommonParams.androidId();
    }
}
