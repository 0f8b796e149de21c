package common.share.social.share.handler;

import android.content.Context;

import common.share.BaiduException;
import common.share.IBaiduListener;
import common.share.social.core.MediaType;
import common.share.social.share.ShareContent;

/**
 * Share through the share library's cloud service to a Baidu account. The service is outside the
 * app and cannot be had here, so such a share fails.
 */
public class CloudShareHandler implements ISocialShareHandler {
    private final MediaType mMediaType;

    public CloudShareHandler(Context context, String clientId, MediaType mediaType) {
        mMediaType = mediaType;
    }

    @Override
    public void share(ShareContent content, IBaiduListener listener, boolean needLogin, boolean needRegister) {
        listener.onError(new BaiduException("cloud share to " + mMediaType + " is not available"));
    }
}
