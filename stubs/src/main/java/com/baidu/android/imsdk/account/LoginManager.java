package com.baidu.android.imsdk.account;

import android.content.Context;

import com.baidu.android.imsdk.internal.IMClient;

/**
 * Stands in for the IM SDK's login manager: whether the IM connection is logged in.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance(Context context) {
        IMClient.get().context(context);
        return INSTANCE;
    }

    public boolean isIMLogined() {
        return IMClient.get().account() != null;
    }
}
