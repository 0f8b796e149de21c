/*
 * Builds the share handler for a media type name. The constructor checks the context and client
 * id, then reads the Weixin, QQ and Weibo app ids and the QQ app name from SocialConfig once.
 * newInstance maps the parsed MediaType to a handler and throws IllegalArgumentException when a
 * platform that needs an app id has none. clean resets the static state of six handler classes.
 */
package common.share.social.share.handler;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.haokan.external.share.common.util.Validator;

import common.share.social.core.MediaType;
import common.share.social.core.SocialConfig;
import common.share.social.share.SocialShare;

/**
 *
 * 第三方分享实现分享的handler的工厂。
 */
public class SocialShareHandlerFactory {
    private Context mContext;
    private String mClientId;
    
    /**
     * Read once at construction. A null or empty value makes newInstance throw for the matching
     * platforms instead of building a handler.
     */
    private String mWeixinAppID = null;
    private String mQQAppID = null;
    private String mAppNameInQQ = null;
    private String mSinaWeiboAppID = null;
    private SocialShare.Theme mTheme;
    
    public SocialShareHandlerFactory(Context context,
                                     String clientId,
                                     SocialShare.Theme theme) {
        // Both arguments are checked by Validator before anything is stored or any config is read.
        Validator.notNull(context, "context");
        Validator.notNullOrEmpty(clientId, "clientId");
        this.mContext = context;
        this.mClientId = clientId;

        mWeixinAppID = SocialConfig.getInstance(context).
                getClientId(MediaType.WEIXIN);
        mQQAppID = SocialConfig.getInstance(context).
                getClientId(MediaType.QQFRIEND);
        mAppNameInQQ = SocialConfig.getInstance(context).
                getClientName(MediaType.QQFRIEND);
        mSinaWeiboAppID = SocialConfig.getInstance(context).
                getClientId(MediaType.SINAWEIBO);
        mTheme = theme;

    }

    public ISocialShareHandler newInstance(String mediaType) {
        ISocialShareHandler handler = null;

        // The string is parsed once, but handlers that take a media type name still receive the
        // original mediaType string.
        MediaType type = MediaType.fromString(mediaType);
        switch (type) {
            case WEIXIN : {
                handler = new WeixinShareEntranceHandler(
                        mContext,
                        mTheme
                );
                break;
            }
            case WEIXIN_FRIEND:
            // Friend and timeline shares use one handler class, and the boolean is true only for
            // timeline.
            case WEIXIN_TIMELINE: {
                if (TextUtils.isEmpty(mWeixinAppID)) {
                    throw new IllegalArgumentException(
                            "no client_id provided for weixin");
                }
                handler = new WeixinShareHandler(
                        mContext,
                        mWeixinAppID,
                        (type == MediaType.WEIXIN_TIMELINE)
                );
                break;
            }
            case QQFRIEND: {
                if (TextUtils.isEmpty(mQQAppID)) {
                    throw new IllegalArgumentException(
                            "no client_id provided for QQ");
                }
                // QQ friend and QZone shares both need the QQ app id and pass the same app name.
                handler = new QQFriendShareHandlerNew(
                        mContext,
                        mQQAppID,
                        mAppNameInQQ);
                break;
            }
            case QZONE: {
                if (TextUtils.isEmpty(mQQAppID)) {
                    throw new IllegalArgumentException(
                            "no client_id provided for QQ");
                }
                handler = new QZoneShareHandlerNew(
                        mContext,
                        mQQAppID,
                        mAppNameInQQ);
                break;
            }
            case BDFRIEND: {
                handler = new BDFriendShareHandler(mContext);
                break;
            }
            case TIEBA:
            case SMS :
            case EMAIL:
            case OTHERS:
            case BAIDUHI:
            // All these types are served by LocalShareHandler, which gets the raw mediaType string
            // rather than the parsed type.
            case QRCODE:{
                handler = new LocalShareHandler(
                        mContext,
                        mediaType
                );
                break;
            }
            case BATCHSHARE:{
                // Batch sharing uses the factory's own client id, with null for the third
                // argument.
                handler = new CloudBatchShareHandler(
                        mContext,
                        mClientId,
                        null
                );
                break;
            }
            case COPYLINK: {
                handler = new CopyLinkShareHandler(mContext);
                break;
            }
            case SCREENSHOT: {
                handler = new ScreenShotShareHandler(mContext);
                break;
            }
            case CUSTOM1 :
            case CUSTOM2 :
            case CUSTOM3 :
            case CUSTOM4 :
            // Custom types get no handler, so newInstance returns null for them and callers must
            // check for it.
            case CUSTOM5 : {
                break;
            }
            case SINAWEIBO : {
                if (TextUtils.isEmpty(mSinaWeiboAppID)) {
                    throw new IllegalArgumentException(
                            "no client_id provided for SinaWeibo");
                }
                // Builds SinaWeiboShareHandlerNew, passing the raw media type string, which that
                // handler uses for its request codes and activity extras.
                handler = new SinaWeiboShareHandlerNew(mContext, mSinaWeiboAppID, mediaType);
                break;
            }
            default: {
                // Any other type falls back to a cloud handler built from the factory's own client
                // id and the parsed type.
                handler = new CloudShareHandler(mContext, mClientId, type);
                break;
            }
        }
        
        return handler;
    }
    
    /**
     * Calls the static clean of each listed handler class; for SinaWeiboShareHandlerNew this drops
     * every pending listener without calling onCancel.
     */
    public static void clean() {
        WeixinShareHandler.clean();
        QZoneShareHandlerNew.clean();
        QQFriendShareHandlerNew.clean();
        LocalShareHandler.clean();
        BDFriendShareHandler.clean();
        SinaWeiboShareHandlerNew.clean();
    }
}
