package com.baidu.android.imsdk.chatmessage;

/**
 * Stands in for the IM SDK's message change listener of media sessions (main thread). changeType
 * 1 is a new message, 2 a deletion; timestamp in milliseconds.
 */
public interface IMediaChatMsgChangedListener {
    void onMediaChatMsgChangedResult(int changeType, long contacter, int category, long msgId,
            String content, long timestamp);
}
