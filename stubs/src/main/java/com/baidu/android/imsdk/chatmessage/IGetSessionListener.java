package com.baidu.android.imsdk.chatmessage;

import java.util.List;

/**
 * Stands in for the IM SDK's session list callback (main thread).
 */
public interface IGetSessionListener {
    void onGetSessionResult(List<ChatSession> sessions);
}
