package com.baidu.android.imsdk.chatuser;

/**
 * Stands in for the IM SDK's callback of a per-contacter setting (mute, mark on top).
 */
public interface IStatusListener {
    void onResult(int errCode, String desc, int status, long paId);
}
