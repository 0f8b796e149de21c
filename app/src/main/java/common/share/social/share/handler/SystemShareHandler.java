/*
 * Builds the system intent for one share inside LocalShareActivity and turns that activity's
 * result into the listener's outcome. The order is share, then doShare, then getShareIntent: the
 * intent is started for a result under mRequestCode, and the activity must pass its results to
 * onActivityResult, which claims only that code. Every failure goes through
 * onStartLocalShareFailed. It shows the named tip when the config has text for it and reports the
 * tip name as the error.
 */
package common.share.social.share.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.hao123.framework.widget.MToast;

import org.json.JSONException;
import org.json.JSONObject;

import common.share.BaiduException;
import common.share.IBaiduListener;
import common.share.social.core.MediaType;
import common.share.social.share.ShareContent;
import common.share.social.share.SocialShareConfig;

/**
 * Shares through the system: a SEND intent to the channel's app (or to the chooser for "others"),
 * a mail for EMAIL, started for a result from the share activity (mContext). The app coming back
 * with RESULT_OK completes the share (with the channel), any other result cancels it; no app for the intent fails it
 * with the channel's tip.
 */
public class SystemShareHandler {
    private static final String NO_VALID_SHARE_APP_TIP = "no_valid_share_app";

    protected Context mContext;
    protected IBaiduListener mListener;
    protected int mRequestCode;
    protected String mMediaType;
    protected ShareContent mShareContent;

    public SystemShareHandler(Context context, IBaiduListener listener, int requestCode, String mediaType) {
        mContext = context;
        mListener = listener;
        mRequestCode = requestCode;
        mMediaType = mediaType;
    }

    public void share(ShareContent content) {
        mShareContent = content;
        Uri imageUri = content.getImageUri();
        // Only a file-scheme uri is kept. A content: uri, for example, becomes null, so the share
        // goes out as text/plain with no stream.
        doShare(imageUri != null && "file".equals(imageUri.getScheme()) ? imageUri : null);
    }

    protected void doShare(Uri imageUri) {
        Intent intent = getShareIntent(imageUri);
        // In this class getShareIntent returns null only for QRCODE, which gets the generic tip.
        if (intent == null) {
            onStartLocalShareFailed(NO_VALID_SHARE_APP_TIP, mListener);
            return;
        }
        try {
            ((Activity) mContext).startActivityForResult(intent, mRequestCode);
        } catch (ActivityNotFoundException e) {
            // A missing target app gets its channel's tip. For example, WEIXIN_TIMELINE maps to
            // "no_valid_weixin_app", and an unlisted channel maps to the generic tip.
            onStartLocalShareFailed(tipOf(MediaType.fromString(mMediaType)), mListener);
        }
    }

    /**
     * The SEND intent for the channel; null for a channel the system cannot share to.
     */
    protected Intent getShareIntent(Uri imageUri) {
        MediaType type = MediaType.fromString(mMediaType);
        if (type == MediaType.EMAIL) {
            // SENDTO with a bare mailto: uri matches only mail apps and leaves the recipient open.
            // The image is not attached for EMAIL.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, mShareContent.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, getShareText());
            return intent;
        }
        if (type == MediaType.QRCODE) {
            return null;
        }
        Intent intent = getSendIntent(imageUri);
        String targetPackage = packageOf(type);
        // A channel with a known package goes straight to that app. Any other channel gets a
        // chooser titled with the share title.
        if (targetPackage != null) {
            intent.setPackage(targetPackage);
            return intent;
        }
        return Intent.createChooser(intent, mShareContent.getTitle());
    }

    /**
     * With an image, this is the SEND intent with the text repeated as sms_body. Without one, it
     * is an smsto: SENDTO intent that carries only sms_body.
     */
    protected Intent getSmsIntent(Uri imageUri) {
        if (imageUri != null) {
            Intent intent = getSendIntent(imageUri);
            intent.putExtra("sms_body", getShareText());
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", getShareText());
        return intent;
    }

    protected void onStartLocalShareFailed(String tipName, IBaiduListener listener) {
        String tip = SocialShareConfig.getInstance(mContext).getString(tipName);
        // The config returns "" for a missing tip, so no toast is shown, but the error still
        // carries the tip name.
        if (!TextUtils.isEmpty(tip)) {
            MToast.showToastMessage(tip);
        }
        if (listener != null) {
            listener.onError(new BaiduException(tipName));
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false makes LocalShareActivity finish itself. Returning true leaves the
        // outcome, through the listener, to end it.
        if (requestCode != mRequestCode) {
            return false;
        }
        // Any other code cancels, including RESULT_CANCELED from an app that never sets a result.
        if (resultCode == Activity.RESULT_OK) {
            mListener.onComplete(sharedTo());
        } else {
            mListener.onCancel();
        }
        return true;
    }

    /**
     * The outcome of a finished share: the channel it went to.
     */
    protected JSONObject sharedTo() {
        JSONObject result = new JSONObject();
        try {
            result.put("mediatype", mMediaType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private Intent getSendIntent(Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, mShareContent.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        if (imageUri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        } else {
            intent.setType("text/plain");
        }
        return intent;
    }

    /**
     * Title, text and link, each on its own line, leaving out the empty ones.
     */
    private String getShareText() {
        // For example, title T, an empty content and link L give T, a newline, then L, with no
        // leading or doubled newline.
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{mShareContent.getTitle(), mShareContent.getContent(),
                mShareContent.getLinkUrl()}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }

    private static String packageOf(MediaType type) {
        // Channels not listed here, such as EMAIL or OTHERS, return null, which sends the intent
        // to the chooser.
        switch (type) {
            case WEIXIN:
            case WEIXIN_FRIEND:
            case WEIXIN_TIMELINE:
                return "com.tencent.mm";
            case QQFRIEND:
            case QZONE:
                return "com.tencent.mobileqq";
            case SINAWEIBO:
                return "com.sina.weibo";
            case BAIDUHI:
                return "com.baidu.hi";
            case BDFRIEND:
                return "com.baidu.searchbox";
            case TIEBA:
                return "com.baidu.tieba";
            default:
                return null;
        }
    }

    /**
     * These names are config keys, read as resources with the bdsocialshare_ prefix, and they also
     * become the error message.
     */
    private static String tipOf(MediaType type) {
        switch (type) {
            case WEIXIN:
            case WEIXIN_FRIEND:
            case WEIXIN_TIMELINE:
                return "no_valid_weixin_app";
            case QQFRIEND:
            case QZONE:
                return "no_valid_qq_app";
            case SINAWEIBO:
                return "no_valid_sina_app";
            case BAIDUHI:
                return "no_valid_baiduhi_app";
            case BDFRIEND:
                return "no_valid_baidu_app";
            case TIEBA:
                return "no_valid_tieba_app";
            case EMAIL:
                return "no_valid_email_app";
            default:
                return NO_VALID_SHARE_APP_TIP;
        }
    }
}
