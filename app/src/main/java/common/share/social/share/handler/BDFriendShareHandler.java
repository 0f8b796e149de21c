package common.share.social.share.handler;

import android.content.Context;

import common.share.social.core.MediaType;

/**
 * Shares to friends in the Baidu app.
 */
public class BDFriendShareHandler extends LocalShareHandler {

    public BDFriendShareHandler(Context context) {
        super(context, MediaType.BDFRIEND.toString());
    }
}
