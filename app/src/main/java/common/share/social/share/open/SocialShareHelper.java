/*
 * Turns a BaiduShareContent into the SDK's ShareContent and shares it to the media type the page
 * asked for. It applies that platform's custom title and text when the page gave one.
 * shareToBaiduSDKUI makes a fresh helper for each share, so the stored context, page content and
 * result listener belong to that one share. share builds the content and calls the
 * mShareUIListener item-click handler directly; if the handler does not send the share itself,
 * share sends the content as built. Results come back through mListener, which shows a toast and
 * forwards success or failure.
 */
package common.share.social.share.open;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.minivideo.framework.R;

import common.share.BaiduException;
import common.share.IBaiduListener;
import common.share.IShareUIListener;
import common.share.social.core.MediaType;
import common.share.social.share.ShareContent;
import common.share.social.share.SocialShare;
import common.share.social.share.SocialShareConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialShareHelper {
    private static final String TAG = "SocialShareHelper";
    private static final boolean DEBUG = true;

    private static final String MEDIATYPE_ALL = "all";
    private static final String DEFAULT_PACKAGE_NAME = "com.baidu.searchbox";

    private Context mContext;
    private ShareContent mShareContent;
    private BaiduShareContent mBaiduShareContent;
    private WebSocialShareDataExchangeListener mWebSocialShareResultListener;
    private Boolean shareClickFlag = false;
    private Bitmap mBitmap;

    public static void shareToBaiduSDKUI(Activity activity, boolean genImage,
                                         WebSocialShareDataExchangeListener shareListener, BaiduShareContent baiduShareContent) {
        SocialShareHelper helper = new SocialShareHelper();
        helper.setCallbackListener(shareListener);
        // The capture is taken before any sharing starts, and only when genImage is true.
        helper.share(activity, genImage ? shareListener.onFetchCapture() : null, baiduShareContent);
    }

    /**
     * Shares the page's content to its media type (a page asking for "all" gets the system
     * share), with the per-platform title and text the page gave for that platform.
     */
    private void share(Activity activity, Bitmap capture, BaiduShareContent baiduShareContent) {
        // mContext and mBaiduShareContent must be set first, because both listeners read them
        // during the override lookup and when results arrive.
        mContext = activity;
        mBaiduShareContent = baiduShareContent;
        // isDigitsOnly is true for an empty string, hence the extra emptiness check. Example: "2"
        // gives 2, while "" or "abc" give ShareType.DEFAULT's value.
        int shareType = TextUtils.isDigitsOnly(baiduShareContent.getShareType()) && !TextUtils.isEmpty(baiduShareContent.getShareType())
                ? Integer.parseInt(baiduShareContent.getShareType()) : ShareType.DEFAULT.getVal();
        ShareContent content = createShareContent(activity, baiduShareContent.getTitle(), baiduShareContent.getContent(),
                capture, baiduShareContent.getLinkUrl(), shareType, baiduShareContent.getImageUrl(),
                baiduShareContent.getIconUrl(), null, baiduShareContent.getAudioUrl(), baiduShareContent.getSource());
        MediaType mediaType = MediaType.fromString(baiduShareContent.getMediaType());
        SocialShare socialShare = SocialShare.getInstance(activity);
        // A false return means no override was applied (no platform entry with text, or no
        // supported media types), so the content is shared unchanged.
        if (!mShareUIListener.onItemClicked(socialShare, content, mediaType, mListener, 0)) {
            socialShare.share(content, mediaType.toString(), mListener, true, true);
        }
    }

    public void setCallbackListener(WebSocialShareDataExchangeListener listener) {
        mWebSocialShareResultListener = listener;
    }

    /**
     * Result callbacks. Both data-bearing onComplete variants count as success, while the bare
     * onComplete only logs. A cancel only shows a toast and is not forwarded.
     */
    private IBaiduListener mListener = new IBaiduListener() {

        @Override
        public void onComplete(JSONObject data) {
            if (DEBUG) Log.d(TAG, "SocialShareHelper onComplete(JSONObject data):" + data.toString());
            MToast.showToastMessage(R.string.poetize_share_success);

            if (null != mWebSocialShareResultListener) {
                mWebSocialShareResultListener.onShareSucc();
            }
        }

        @Override
        public void onComplete(JSONArray data) {
            if (DEBUG) Log.d(TAG, "SocialShareHelper onComplete(JSONArray data):" + data.toString());
            MToast.showToastMessage(R.string.poetize_share_success);

            if (null != mWebSocialShareResultListener) {
                mWebSocialShareResultListener.onShareSucc();
            }
        }

        @Override
        public void onComplete() {
            if (DEBUG) Log.d(TAG, "SocialShareHelper onComplete.");
        }

        @Override
        public void onCancel() {
            if (DEBUG) Log.d(TAG, "SocialShareHelper onCancel()");
            MToast.showToastMessage(R.string.poetize_share_canceled);

        }

        @Override
        public void onError(BaiduException ex) {
            if (DEBUG) Log.d(TAG, "SocialShareHelper onError(BaiduException ex):" + ex.toString());
            // The toast depends on mContext, which share sets first; the failure is forwarded
            // either way.
            if (null != mContext) {
                MToast.showToastMessage(R.string.share_failed);
            }
            if (null != mWebSocialShareResultListener) {
                mWebSocialShareResultListener.onShareFail();
            }
        }
    };

    /**
     * Builds the content with fallbacks: an empty title becomes a fixed default title, null text
     * becomes empty, and an empty link becomes a fixed default link.
     */
    private ShareContent createShareContent(Activity activity, String title, String content,
                                            Bitmap bitmap, String linkUrl, int shareType, String imageUrl, String iconUrl, String lightAppId,
                                            String audioUrl, String source) {
        ShareContent shareContent = new ShareContent();
        if (TextUtils.isEmpty(title)) {
            shareContent.setTitle("\u6765\u81ea\u624b\u673a\u767e\u5ea6\u5ba2\u6237\u7aef");
        } else {
            shareContent.setTitle(title);
        }
        if (null != content) {
            shareContent.setContent(content);
        } else {
            shareContent.setContent("");
        }
        // A page imageUrl wins over the capture; the capture is used only when imageUrl is empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            shareContent.setImageUri(Uri.parse(imageUrl));
        } else if (null != bitmap) {
            mBitmap = bitmap;
            shareContent.setImageData(bitmap);
        }
        if (TextUtils.isEmpty(linkUrl)) {
            shareContent.setLinkUrl("http://mo.example/search");
        } else {
            shareContent.setLinkUrl(linkUrl);
        }
        // Each of the four recognized share types sets its own request codes through the setters
        // below. A value matching none of them sets no type-specific codes here.
        if (shareType == ShareType.IMAGE.getVal()) { // pure image
            shareContent.setWXMediaObjectType(2);
            shareContent.setQQRequestType(5);
            shareContent.setBaiduHiType(2);
        } else if (shareType == ShareType.DEFAULT.getVal()) {// text + default image
            shareContent.setWXMediaObjectType(5);
            shareContent.setQQRequestType(1);
            shareContent.setBaiduHiType(1);
        } else if (shareType == ShareType.AUDIO.getVal()) {
            if (!TextUtils.isEmpty(audioUrl)) { // audio url
                shareContent.setWXMediaObjectType(3);
                shareContent.setWXMediaUrl(audioUrl);
            }
        } else if (shareType == ShareType.SHOT.getVal()) {
            shareContent.setWXMediaObjectType(2);
            shareContent.setQQRequestType(5);
            shareContent.setQZoneRequestType(5);
            shareContent.setBaiduHiType(2);
            shareContent.setMobileBaiduFriendType(3);
            shareContent.setShareContentType("image");
        }
        // The only caller passes null for the light app id.
        shareContent.setLightAppId(lightAppId);
        if (!TextUtils.isEmpty(iconUrl)) {
            shareContent.setThumbImageUri(Uri.parse(iconUrl));
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            shareContent.setAudioUrl(audioUrl);
        }
        if (!TextUtils.isEmpty(source)) {
            shareContent.setShareSource(source);
        }
        // Serializing only feeds the debug log; a JSONException there is printed and the content
        // is still returned.
        try {
            if (DEBUG) Log.d(TAG, shareContent.toJSONObject().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shareContent;
    }

    /**
     * Called directly by share rather than from a share panel, with the page's media type as the
     * clicked item.
     */
    private IShareUIListener mShareUIListener = new IShareUIListener() {
        @Override
        public void onCancel(ShareContent shareContent) {
        }

        @Override
        public void onClickBanner(String banner) {
        }

        @Override
        public boolean onItemClicked(SocialShare socialShare, ShareContent shareContent, MediaType madiaType, IBaiduListener listener, int position) {
            shareClickFlag = true;
            mShareContent = shareContent;

            // The media type is stored on the content before the lookup, so it is present
            // whichever path sends the share.
            shareContent.setShareMediaType(madiaType.toString());
            // With no supported media types configured, no override is applied and the false
            // return makes share send the content itself.
            if (SocialShareConfig.getInstance(mContext).getSupportedMediaTypes().size() > 0) {
                String title = "";
                String content = "";

                String mediaType = madiaType.toString();
                // 查找该平台的定制化标题和文案
                if (mBaiduShareContent != null) {
                    ArrayList<BaiduShareContent.SpecialShare> specialShares = mBaiduShareContent.getSpecialShares();
                    // The first entry whose name equals the media type string wins; the
                    // BaiduShareContent add and update methods keep one entry per name.
                    for (int i = 0; i < specialShares.size(); i++) {
                        if (TextUtils.equals(mediaType, specialShares.get(i).platformName)) {
                            title = specialShares.get(i).titlt;
                            content = specialShares.get(i).content;
                            break;
                        }
                    }
                }

                // Either string being non-empty applies both, so an override with only a title
                // also empties the text. Example: wbtitle "Hi" with wbcontent "" on SINAWEIBO
                // shares title "Hi" with empty text. Returning true tells share the content has
                // already been sent.
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
                    shareContent.setTitle(title);
                    shareContent.setContent(content);
                    socialShare.share(shareContent, mediaType, listener, true, true);
                    return true;
                }
            }
            return false;
        }
    };
}
