package common.share.social.core;

import android.content.Context;

/**
 * The app ids the app is registered with on each share platform. The first commit holds no
 * registration, so the ids are the placeholders the app's other keys use.
 */
public class SocialConfig {
    private static final String CLIENT_ID_BAIDU = "YOUR_SOCIAL_SHARE_CLIENT_ID";
    private static final String CLIENT_ID_WEIXIN = "YOUR_WEIXIN_APP_ID";
    private static final String CLIENT_ID_QQ = "YOUR_QQ_APP_ID";
    private static final String CLIENT_ID_SINAWEIBO = "YOUR_SINAWEIBO_APP_KEY";

    private static SocialConfig sInstance;

    private final String mAppName;

    private SocialConfig(Context context) {
        mAppName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static synchronized SocialConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SocialConfig(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getClientId(MediaType mediaType) {
        switch (mediaType) {
            case WEIXIN:
            case WEIXIN_FRIEND:
            case WEIXIN_TIMELINE:
                return CLIENT_ID_WEIXIN;
            case QQFRIEND:
            case QZONE:
                return CLIENT_ID_QQ;
            case SINAWEIBO:
                return CLIENT_ID_SINAWEIBO;
            default:
                return CLIENT_ID_BAIDU;
        }
    }

    /**
     * The app's name as the platform shows it (the app label).
     */
    public String getClientName(MediaType mediaType) {
        return mAppName;
    }
}
