package common.share.social.share.handler;

import android.content.Context;

import common.share.social.core.MediaType;

/**
 * Shares to QQ friends through the QQ app.
 */
public class QQFriendShareHandlerNew extends LocalShareHandler {

    public QQFriendShareHandlerNew(Context context, String appId, String appName) {
        super(context, MediaType.QQFRIEND.toString());
    }
}
