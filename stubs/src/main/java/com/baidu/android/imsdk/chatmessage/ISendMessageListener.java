package com.baidu.android.imsdk.chatmessage;

import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;

/**
 * Stands in for the IM SDK's send result callback (main thread); errorCode 0 is success.
 */
public interface ISendMessageListener {
    void onSendMessageResult(int errorCode, ChatMsg msg);
}
