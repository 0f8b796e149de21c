package com.baidu.android.imsdk.chatuser;

/**
 * Stands in for the IM SDK's callback of a blacklist change (main thread).
 */
public interface IUserPrivacyListener {
    void onResult(int errno, String errMsg);
}
