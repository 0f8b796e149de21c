package com.baidu.android.imsdk.chatmessage;

import java.util.List;

/**
 * Stands in for the IM SDK's media session list callback (main thread); the sessions carry their
 * last message time in milliseconds.
 */
public interface IMediaGetChatSessionListener {
    void onMediaGetChatSessionResult(int resultCode, int type, boolean hasMore, List<ChatSession> sessions);
}
