/*
 * Logs at verbose level under the HKPush tag, but only while DEBUG is true; DEBUG reads
 * HKPush.isDebug() once, when the class is initialised.
 */
package com.baidu.haokan.push.utils;

import android.util.Log;

import com.baidu.haokan.push.HKPush;

public class LogUtils {

    private static final String TAG = "HKPush";
    //是否调试模式,获取初始控制
    public static boolean DEBUG = HKPush.isDebug();

    public static void info(String s) {
        if (DEBUG) {
            Log.v(TAG, s);
        }
    }

}
