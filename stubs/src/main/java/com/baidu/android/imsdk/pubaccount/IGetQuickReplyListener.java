package com.baidu.android.imsdk.pubaccount;

/**
 * Stands in for the IM SDK's quick reply callback.
 */
public interface IGetQuickReplyListener {
    void onGetQuickReply(QuickReply quickReply, boolean hasQueryPermission);
}
