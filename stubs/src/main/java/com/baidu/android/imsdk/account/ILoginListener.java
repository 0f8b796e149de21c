package com.baidu.android.imsdk.account;

/**
 * Stands in for the IM SDK's login/logout callback (main thread); errno 0 is success.
 */
public interface ILoginListener {
    void onLoginResult(int errno, String errMsg);

    void onLogoutResult(int errno, String errMsg, int loginState);
}
