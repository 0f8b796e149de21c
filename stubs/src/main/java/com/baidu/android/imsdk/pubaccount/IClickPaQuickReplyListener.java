package com.baidu.android.imsdk.pubaccount;

/**
 * Stands in for the IM SDK's callback of a clicked quick reply.
 */
public interface IClickPaQuickReplyListener {
    void onClickQuickReply(int errCode);
}
