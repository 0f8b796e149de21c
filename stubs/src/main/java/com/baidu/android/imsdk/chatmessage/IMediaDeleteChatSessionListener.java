package com.baidu.android.imsdk.chatmessage;

/**
 * Stands in for the IM SDK's media session delete callback (main thread).
 */
public interface IMediaDeleteChatSessionListener {
    void onMediaDeleteChatSessionResult(int resultCode, long contacter);
}
