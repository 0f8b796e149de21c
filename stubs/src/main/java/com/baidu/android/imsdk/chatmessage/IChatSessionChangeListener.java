package com.baidu.android.imsdk.chatmessage;

/**
 * Stands in for the IM SDK's session change listener (main thread): a session got a message or
 * was read, or its messages were deleted.
 */
public interface IChatSessionChangeListener {
    void onChatSessionUpdate(ChatSession session, boolean isSyncing);

    void onChatRecordDelete(int category, long contacter);
}
