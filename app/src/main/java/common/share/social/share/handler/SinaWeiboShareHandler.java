/*
 * Shares content to Weibo by handing a ShareContent to SinaWeiboShareActivity in a new task. share
 * first installs the Weibo SDK with this client id. When the "short_link" config value is 1, it
 * asks for a shortened link, fills a missing thumbnail, loads that image and calls continueShare
 * only from the image callback. Otherwise it copies the thumbnail into the image URI and calls
 * continueShare at once. continueShare takes a fresh request code and stores the caller's listener
 * under it in a static map shared by every instance, from which unregistListener removes it.
 */
package common.share.social.share.handler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.haokan.external.share.common.util.Utils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import common.share.IBaiduListener;
import common.share.common.base.imgloader.AsyncImageLoader;
import common.share.common.base.imgloader.ImageManager;
import common.share.common.shortlink.ShortLinkGenListener;
import common.share.social.core.util.RequestCodeManager;
import common.share.social.share.ShareContent;
import common.share.social.share.SocialShareConfig;
import common.share.social.statistics.StatisticsActionData;

/**
 * 新浪微博SDK新分享类
 */
public class SinaWeiboShareHandler implements ISocialShareHandler {
    private String mClientId;

    /**
     * Static registry of pending listeners keyed by request code, shared by all instances and
     * guarded by synchronizing on the array itself.
     */
    private static SparseArray<IBaiduListener> sListeners = new SparseArray<IBaiduListener>();
    /**
     * Listener of the most recent share call. continueShare registers this field, so a second
     * share on the same instance before the first finishes registers the newer listener for both.
     */
    protected IBaiduListener mListener;

    /**
     * Bundle key under which continueShare stores the parcelable ShareContent for the share
     * activity.
     */
    public static final String PARAM_SHARE_CONTENT = "share_content";

    protected String mMediaType;
    private Context mContext;

    public SinaWeiboShareHandler(Context context, String clientId, String mediaType) {
        mContext = context;
        mClientId = clientId;
        mMediaType = mediaType;
    }

    @Override
    public void share(final ShareContent content, final IBaiduListener listener, boolean needLogin, boolean needRegister) {
        mListener = listener;
        // Registers the app with the Weibo SDK before any sharing, using this handler's client id,
        // a fixed redirect URL and a fixed scope list.
        WbSdk.install(mContext,
                new AuthInfo(mContext, mClientId, "https://openapi.baidu.com/social/oauth/2.0/receiver",
                        "email,direct_messages_read,direct_messages_write,"
                                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                + "follow_app_official_microblog," + "invitation_write"));
        // Only a config value of exactly 1 selects the short-link path; any other value takes the
        // direct path in the else branch.
        boolean shortend = (SocialShareConfig.getInstance(mContext).getInt("short_link") == 1);
        if (shortend) {
            //短链
            SocialShareStatisticsManager.getInstance(mContext).
             getShortUrl(content.getLinkUrl(),
                        "BDh9w0XptYN7hFnFoBsfN5Qo",
                        "share",
                        content.getStatisticDelegate().getAppId(),
                        content.getShareMediaType(),
                        content.getShareSource(),
                        content.getTheme(),
                        content.getCookie(),
                        content.getShareHostVersion(),
                        content.getShareSysPlaform(),
                        new ShortLinkGenListener(content.getLinkUrl()) {
                            @Override
                            public void onDelieverShortLink(String shortLink, String iconURL, boolean isShortLink) {
                                StatisticsActionData actionData = content.getStatisticDelegate().getActionData();
                                actionData.setShareOriginalURL(content.getLinkUrl());
                                actionData.setShortLinkCreate(isShortLink);
                                if (isShortLink) {
                                    // Records only the part after the last slash, so "a/b/abc12"
                                    // gives "abc12". With no slash, lastIndexOf is -1, the start
                                    // becomes 0 and the whole link is kept.
                                    actionData.setShortLinkURL(String.valueOf(shortLink.subSequence(shortLink.lastIndexOf("/") + 1, shortLink.length())));
                                }
                                // The content's link is replaced by shortLink whatever isShortLink
                                // says.
                                content.setLinkUrl(shortLink);


                                // Fills a thumbnail only when none is set: the server icon if one
                                // came back, else a fixed default image.
                                if ((content.getThumbImageUri() == null || !Utils.isUrl(content.getThumbImageUri()))
                                        && (content.getThumbImageUri() == null)) {
                                    if (!TextUtils.isEmpty(iconURL)) {
                                        content.setThumbImageUri(Uri.parse(iconURL));
                                    } else {
                                        content.setThumbImageUri(Uri.parse("https://b.bdstatic.com/searchbox/image/cmsuploader/20161214/1481696369354077.png"));
                                    }
                                }
                                // continueShare runs only from this callback, so sharing waits
                                // until the load finishes or fails.
                                ImageManager.getInstance().loadImage(mContext, content.getThumbImageUri(), new AsyncImageLoader.IAsyncImageLoaderListener() {
                                    @Override
                                    public void onComplete(Bitmap bitmap) {
                                        // On a failed load the thumbnail URI is reset to the icon
                                        // or default and no bitmap is attached. On success, image
                                        // data that is already present is never overwritten by the
                                        // loaded bitmap.
                                        if (bitmap == null) {
                                            if (!TextUtils.isEmpty(iconURL)) {
                                                content.setThumbImageUri(Uri.parse(iconURL));
                                            } else {
                                                content.setThumbImageUri(Uri.parse("https://b.bdstatic.com/searchbox/image/cmsuploader/20161214/1481696369354077.png"));
                                            }
                                        } else {
                                            if (content.getImageData() == null) {
                                                content.setImageData(bitmap);
                                            }
                                        }
                                        continueShare(content);
                                    }
                                });

                            }
                        });
        } else {
            //非短链
            if ((content.getThumbImageUri() != null) && (content.getImageUri() == null)) {
                content.setImageUri(content.getThumbImageUri());
            }
            continueShare(content);
        }
    }

    /**
     * Final step on both paths: packs the client id, media type, request code and content into the
     * extras of SinaWeiboShareActivity and starts it.
     */
    private void continueShare(ShareContent content) {
        content.saveImageDataIfNecessary();
        // The request code comes from RequestCodeManager per media type and ties this share to its
        // listener in sListeners.
        int requestCode = RequestCodeManager.nextCode(mMediaType);
        Bundle params = new Bundle();
        params.putString("client_id", mClientId);
        params.putString("media_type", mMediaType);
        params.putInt("request_code", requestCode);
        params.putParcelable(PARAM_SHARE_CONTENT, content);

        Intent intent = new Intent(mContext, SinaWeiboShareActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(params);

        // Registered before startActivity, so the listener is already in the map by the time the
        // started activity runs.
        registListener(requestCode, mListener);
        mContext.getApplicationContext().startActivity(intent);
    }

    /**
     * Stores listener under requestCode. A listener already stored under that code is replaced and
     * told onCancel, and that call is made after the lock is released.
     */
    static void registListener(int requestCode, IBaiduListener listener) {
        IBaiduListener oldListener;
        synchronized (sListeners) {
            oldListener = sListeners.get(requestCode);
            sListeners.put(requestCode, listener);
        }
        if (oldListener != null) {
            oldListener.onCancel();
        }
    }

    /**
     * Removes and returns the listener for requestCode, or null if none is registered, so each
     * registered listener is handed out at most once.
     */
    static IBaiduListener unregistListener(int requestCode) {
        synchronized (sListeners) {
            IBaiduListener listener = sListeners.get(requestCode);
            sListeners.delete(requestCode);
            return listener;
        }
    }

    /**
     * Drops every pending listener without calling onCancel on any of them.
     */
    public static void clean() {
        if (null != sListeners) {
            synchronized (sListeners) {
                sListeners.clear();
            }
        }
    }

}
