package com.baidu.android.imsdk.account;

/**
 * Stands in for the IM SDK's login state listener (main thread): 0 logged out, 1 logged in.
 */
public interface ILoginStateChangedListener {
    void onLoginStateChanged(int loginState);
}
