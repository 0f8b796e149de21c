package common.share.social.share.handler;

import android.content.Context;

import common.share.social.core.MediaType;

/**
 * Shares to QZone through the QQ app.
 */
public class QZoneShareHandlerNew extends LocalShareHandler {

    public QZoneShareHandlerNew(Context context, String appId, String appName) {
        super(context, MediaType.QZONE.toString());
    }
}
