package com.baidu.sofire.ac;

import android.content.Context;

import com.baidu.android.common.security.MD5Util;
import com.baidu.android.common.util.CommonParam;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the security SDK's device-risk id ("zid"). The SDK's risk service can't be had;
 * the stand-in gives a stable id made from the device id, the user id and the scene id.
 */
public class FH {
    private FH() {
    }

    public static String gzfi(Context context, String uid, int sceneId, String extra) {
        String seed = CommonParam.getCUID(context) + "|" + (uid == null ? "" : uid) + "|" + sceneId;
        return MD5Util.toMd5(seed.getBytes(StandardCharsets.UTF_8), true);
    }
}
