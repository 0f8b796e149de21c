package common.share.social.share.handler;

import common.share.IBaiduListener;
import common.share.social.share.ShareContent;

/**
 * Shares a content to one channel and reports the outcome to the listener.
 */
public interface ISocialShareHandler {
    void share(ShareContent content, IBaiduListener listener, boolean needLogin, boolean needRegister);
}
