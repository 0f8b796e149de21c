package common.share.social.share;

import android.content.Context;

import common.share.BaiduException;
import common.share.DefaultBaiduListener;
import common.share.IBaiduListener;
import common.share.social.core.MediaType;
import common.share.social.core.SocialConfig;
import common.share.social.share.handler.ISocialShareHandler;
import common.share.social.share.handler.SocialShareHandlerFactory;
import common.share.social.share.handler.SocialShareStatisticsManager;

/**
 * Entry of the share library: hands a share content to the handler of its channel. The outcome
 * is recorded on the content and counted (DefaultBaiduListener) before it reaches the caller.
 */
public class SocialShare {

    public enum Theme {
        LIGHT,
        DARK
    }

    private static SocialShare sInstance;

    private final Context mContext;
    private Theme mTheme = Theme.LIGHT;

    private SocialShare(Context context) {
        mContext = context;
        SocialShareStatisticsManager.getInstance(context);
    }

    public static synchronized SocialShare getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new SocialShare(context);
        }
        return sInstance;
    }

    public void share(ShareContent content, IBaiduListener listener) {
        share(content, content.getShareMediaType(), listener, false, false);
    }

    /**
     * A channel with no handler (the custom entries) fails the share.
     */
    public void share(ShareContent content, String mediaType, IBaiduListener listener, boolean needLogin,
            boolean needRegister) {
        content.setShareMediaType(mediaType);
        DefaultBaiduListener shareListener = new DefaultBaiduListener(listener, content);
        ISocialShareHandler handler = new SocialShareHandlerFactory(mContext,
                SocialConfig.getInstance(mContext).getClientId(MediaType.BAIDU), mTheme).newInstance(mediaType);
        if (handler == null) {
            shareListener.onError(new BaiduException("no share handler for " + mediaType));
            return;
        }
        handler.share(content, shareListener, needLogin, needRegister);
    }

    /**
     * Drops the listeners of shares still waiting for an outcome.
     */
    public static synchronized void clean() {
        SocialShareHandlerFactory.clean();
    }
}
