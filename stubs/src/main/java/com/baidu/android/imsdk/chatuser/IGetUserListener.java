package com.baidu.android.imsdk.chatuser;

/**
 * Stands in for the IM SDK's user lookup callback (main thread).
 */
public interface IGetUserListener {
    void onGetUserResult(int errno, String errMsg, ChatUser user);
}
