package common.share.social.share.handler;

import android.content.Context;

import common.share.social.core.MediaType;
import common.share.social.share.SocialShare;

/**
 * Shares to the WeChat app, which asks where to.
 */
public class WeixinShareEntranceHandler extends LocalShareHandler {

    public WeixinShareEntranceHandler(Context context, SocialShare.Theme theme) {
        super(context, MediaType.WEIXIN.toString());
    }
}
