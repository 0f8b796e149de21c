/*
 * Shares content to Weibo through SinaWeiboShareActivity, like SinaWeiboShareHandler, but it
 * checks that the Weibo app is installed and prepares the image before sharing. share keeps the
 * content in mShareContent, installs the Weibo SDK and branches on the "short_link" config. The
 * short-link path shortens the link, loads a thumbnail and goes straight to continueShare. The
 * direct path goes through shareToWeibo, which loads the image with Fresco and resumes in
 * AsyncImageLoaderListener. continueShare checks for the app again, registers mListener in the
 * static sListeners map under a new request code and starts the activity; unregistListener and
 * clean act on that map.
 */
package common.share.social.share.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.haokan.external.share.common.util.Utils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import common.share.BaiduException;
import common.share.IBaiduListener;
import common.share.common.base.imgloader.AsyncImageLoader;
import common.share.common.base.imgloader.ImageManager;
import common.share.common.shortlink.ShortLinkGenListener;
import common.share.common.util.GetTimgTask;
import common.share.social.core.util.RequestCodeManager;
import common.share.social.share.ShareContent;
import common.share.social.share.SocialShareConfig;
import common.share.social.statistics.StatisticsActionData;

public class SinaWeiboShareHandlerNew implements ISocialShareHandler {
    private String mClientId;

    /**
     * Static registry of pending listeners keyed by request code, shared by all instances and
     * guarded by synchronizing on the array itself.
     */
    private static SparseArray<IBaiduListener> sListeners = new SparseArray<IBaiduListener>();
    /**
     * Caller's listener from the latest share. continueShare registers this field rather than its
     * own argument, so the null passed from AsyncImageLoaderListener still leaves this listener
     * registered.
     */
    protected IBaiduListener mListener;

    public static final String PARAM_SHARE_CONTENT = "share_content";

    protected String mMediaType;
    private Context mContext;
    /**
     * Content of the current share, read by the asynchronous callbacks below. A new share on the
     * same instance replaces it, and callbacks still pending then work on the newer content.
     */
    private ShareContent mShareContent;

    public SinaWeiboShareHandlerNew(Context context, String clientId, String mediaType) {
        mContext = context;
        mClientId = clientId;
        mMediaType = mediaType;
    }

    @Override
    public void share(final ShareContent content, final IBaiduListener listener, boolean needLogin, boolean needRegister) {
        mListener = listener;
        // A null content ends the call with no callback, although mListener has already been
        // replaced.
        if (content == null) {
            return;
        }
        mShareContent = content;
        WbSdk.install(mContext,
                new AuthInfo(mContext, mClientId, "https://openapi.baidu.com/social/oauth/2.0/receiver",
                        "email,direct_messages_read,direct_messages_write,"
                                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                + "follow_app_official_microblog," + "invitation_write"));
        boolean shortend = (SocialShareConfig.getInstance(mContext).getInt("short_link") == 1);
        // Only a config value of exactly 1 selects the short-link path; any other value goes
        // through shareToWeibo.
        if (shortend) {
            //短链
            SocialShareStatisticsManager.getInstance(mContext).
                    getShortUrl(mShareContent.getLinkUrl(),
                            "BDh9w0XptYN7hFnFoBsfN5Qo",
                            "share",
                            mShareContent.getStatisticDelegate().getAppId(),
                            mShareContent.getShareMediaType(),
                            mShareContent.getShareSource(),
                            mShareContent.getTheme(),
                            mShareContent.getCookie(),
                            mShareContent.getShareHostVersion(),
                            mShareContent.getShareSysPlaform(),
                            new ShortLinkGenListener(mShareContent.getLinkUrl()) {
                                @Override
                                public void onDelieverShortLink(String shortLink, String iconURL, boolean isShortLink) {
                                    StatisticsActionData actionData = mShareContent.getStatisticDelegate().getActionData();
                                    actionData.setShareOriginalURL(mShareContent.getLinkUrl());
                                    actionData.setShortLinkCreate(isShortLink);
                                    if (isShortLink) {
                                        // Records only the part after the last slash, so
                                        // "a/b/abc12" gives "abc12". With no slash, lastIndexOf is
                                        // -1 and the whole link is kept.
                                        actionData.setShortLinkURL(String.valueOf(shortLink.subSequence(shortLink.lastIndexOf("/") + 1, shortLink.length())));
                                    }
                                    mShareContent.setLinkUrl(shortLink);


                                    // Fills a thumbnail only when none is set: the server icon if
                                    // one came back, else a fixed default image.
                                    if ((mShareContent.getThumbImageUri() == null || !Utils.isUrl(mShareContent.getThumbImageUri()))
                                            && (mShareContent.getThumbImageUri() == null)) {
                                        if (!TextUtils.isEmpty(iconURL)) {
                                            mShareContent.setThumbImageUri(Uri.parse(iconURL));
                                        } else {
                                            mShareContent.setThumbImageUri(Uri.parse("https://b.bdstatic.com/searchbox/image/cmsuploader/20161214/1481696369354077.png"));
                                        }
                                    }
                                    // Sharing resumes only from this callback, once the thumbnail
                                    // load finishes or fails.
                                    ImageManager.getInstance().loadImage(mContext, mShareContent.getThumbImageUri(), new AsyncImageLoader.IAsyncImageLoaderListener() {
                                        @Override
                                        public void onComplete(Bitmap bitmap) {
                                            // On a failed load the thumbnail is reset to the icon
                                            // or default and no bitmap is attached. Existing image
                                            // data is never overwritten by the loaded bitmap.
                                            if (bitmap == null) {
                                                if (!TextUtils.isEmpty(iconURL)) {
                                                    mShareContent.setThumbImageUri(Uri.parse(iconURL));
                                                } else {
                                                    mShareContent.setThumbImageUri(Uri.parse("https://b.bdstatic.com/searchbox/image/cmsuploader/20161214/1481696369354077.png"));
                                                }
                                            } else {
                                                if (mShareContent.getImageData() == null) {
                                                    mShareContent.setImageData(bitmap);
                                                }
                                            }
                                            // Goes straight to continueShare and skips
                                            // shareToWeibo, so the image is not loaded a second
                                            // time. continueShare still checks that the app is
                                            // installed.
                                            continueShare(mShareContent, listener);
                                        }
                                    });

                                }
                            });
        } else {
            //非短链
            if ((content.getThumbImageUri() != null) && (content.getImageUri() == null)) {
                content.setImageUri(content.getThumbImageUri());
            }
            shareToWeibo(mShareContent, listener);
        }
    }

    /**
     * True only if a package named com.sina.weibo is installed. Otherwise getPackageInfo throws
     * NameNotFoundException, and the method falls through to false.
     */
    private boolean isMobileSinaValid() {
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo("com.sina.weibo", 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * Resumes the direct path after the Fresco load. mUri is the URI that was actually loaded,
     * possibly rewritten, and is used to find the cached file.
     */
    private class AsyncImageLoaderListener implements AsyncImageLoader.IAsyncImageLoaderListener {
        private Uri mUri;

        public AsyncImageLoaderListener(Uri uri) {
            mUri = uri;
        }

        @Override
        public void onComplete(Bitmap bitmap) {
            // Only a live bitmap replaces the image URI with its local cached file path and is
            // attached as image data. A null or recycled bitmap leaves the content unchanged, and
            // it is still shared.
            if (null != bitmap && !bitmap.isRecycled()) {
                mShareContent.setImageUri(Uri.parse(ImageManager.getInstance().getCachedFilePath(mUri)));
                mShareContent.setImageData(bitmap);
            }
            // With a null listener, an install failure in continueShare shows only a toast and is
            // not reported through onError.
            continueShare(mShareContent, null);
        }
    }

    /**
     * Direct-path step: checks for the app, then either loads the image before sharing or shares
     * the text straight away.
     */
    private void shareToWeibo(ShareContent content, IBaiduListener listener) {
        // Without the app installed, this shows a toast, reports onError to the given listener and
        // registers nothing.
        if (!isMobileSinaValid()) {
            MToast.showToastMessage(SocialShareConfig.getInstance(mContext).getString("no_valid_sina_app"));
            if (listener != null) {
                listener.onError(new BaiduException("not install sina app"));
            }
            return;
        }
        Uri uri = content.getImageUri();
        if (uri != null) {
            // Network images are rewritten through GetTimgTask only when the "timg" config is 1;
            // local URIs are loaded as they are.
            if (Utils.isUrl(uri) && 1 == SocialShareConfig.getInstance(mContext).getInt("timg")) {
                uri = Uri.parse(GetTimgTask.getTimgString(uri.toString()));
            }
            // Sharing continues in AsyncImageLoaderListener once loading completes, not in this
            // method.
            ImageManager.getInstance().loadImageWithFresco(mContext, uri, new AsyncImageLoaderListener(uri));
            // Request type 2 marks the share as an image share. The type is set on mShareContent,
            // which is the same object as content when this is called from share.
            if (content.getWeiboRequestType() == 2) {
                mShareContent.setShareContentType("image");
            }
        } else {
            // no image to load, share the text content directly
            continueShare(content, listener);
        }
    }

    /**
     * Final step on both paths. The app check is repeated here because the short-link path reaches
     * this method without passing through shareToWeibo.
     */
    private void continueShare(ShareContent content, IBaiduListener listener) {
        if (!isMobileSinaValid()) {
            MToast.showToastMessage(SocialShareConfig.getInstance(mContext).getString("no_valid_sina_app"));
            if (listener != null) {
                listener.onError(new BaiduException("not install sina app"));
            }
            return;
        }
        // Any attached bitmap is handed to saveImageDataIfNecessary before the content is
        // parcelled into the bundle.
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
        // NEW_TASK is needed because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(params);
        // Registered before startActivity, so the listener is already in the map when the started
        // activity runs.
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
