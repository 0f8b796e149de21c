package com.baidu.android.imsdk.chatmessage;

import java.util.Map;

/**
 * Stands in for the IM SDK's callback that hands out an upload url for a media file.
 */
public interface IGenBosObjectUrlListener {
    void onGenBosObjectUrlListener(int errCode, String msgId, String type, String url, Map<String, String> headers);
}
