package com.baidu.android.imsdk.utils;

import android.content.Context;

import com.baidu.android.imsdk.internal.IMClient;

/**
 * Stands in for the IM SDK's utility class.
 */
public class Utility {

    /** 1 while the device is logged in by its cuid (a guest), else 0. */
    public static int getCuidAuthority(Context context) {
        return IMClient.get().getLoginType() == IMClient.LOGIN_TYPE_CUID ? 1 : 0;
    }
}
