package com.baidu.android.common.cuid;

import android.content.Context;

import com.baidu.android.common.util.CommonParam;

/**
 * Stand-in for the CUID sharing SDK, which reads the device id another app of the maker stored.
 * There is no such app here, so the shared id is this app's own CUID.
 */
public class CUIDShare {
    private CUIDShare() {
    }

    public static String getBaiduAppCUID(Context context) {
        return CommonParam.getCUID(context);
    }
}
