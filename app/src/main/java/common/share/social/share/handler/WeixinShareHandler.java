package common.share.social.share.handler;

import android.content.Context;

import common.share.social.core.MediaType;

/**
 * Shares to WeChat friends or the WeChat timeline through the WeChat app.
 */
public class WeixinShareHandler extends LocalShareHandler {

    public WeixinShareHandler(Context context, String appId, boolean timeline) {
        super(context, timeline ? MediaType.WEIXIN_TIMELINE.toString() : MediaType.WEIXIN_FRIEND.toString());
    }
}
