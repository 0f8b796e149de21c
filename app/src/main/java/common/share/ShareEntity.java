package common.share;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import common.share.social.core.MediaType;

/**
 * What the share panel shares: the common title, summary, link and image, per-channel overrides,
 * the banner of the panel, the friends-list (internal) share and the command ("百度码") share.
 */
public class ShareEntity {
    public String title;
    public String mLinkUrl;
    public String imgDownUrl;
    public String mSummary;
    /** Content type, e.g. "2" for a pure image; see CommonShareManager.createShareContent. */
    public String type;
    public String vid;
    public String mChannelName;

    public int shareBannerType;
    public String shareBannerPic;
    public String shareBannerScheme;
    public float shareBannerPicWH;
    public String shareBannerName;

    /** 0: the command carries a fixed key; otherwise a token is fetched for the key. */
    public int tokenType;
    public String baiduToken;
    public ShareInfo mBaiduCodeShareInfo;

    public ShareInfo weiXinShareInfo;
    public ShareInfo timeLineShareInfo;
    public ShareInfo qqShareInfo;
    public ShareInfo qZoneShareInfo;
    public ShareInfo weiBoShareInfo;

    public InternalShareInfo mInternalShareInfo;

    /**
     * A command share goes to the apps whose text box the command is pasted into (WeChat, QQ,
     * Weibo), and only when the command has text.
     */
    public boolean isAvailableBaiduCodeShare(String mediaType) {
        if (mBaiduCodeShareInfo == null || TextUtils.isEmpty(mBaiduCodeShareInfo.content)) {
            return false;
        }
        switch (MediaType.fromString(mediaType)) {
            case WEIXIN:
            case WEIXIN_FRIEND:
            case WEIXIN_TIMELINE:
            case QQFRIEND:
            case QZONE:
            case SINAWEIBO:
                return true;
            default:
                return false;
        }
    }

    /**
     * A command that carries no fixed key needs its token fetched before it is shown.
     */
    public boolean isNeedPreloadBaiduCode() {
        return tokenType != 0 && mBaiduCodeShareInfo != null;
    }

    /**
     * Takes the command as JSON {title, content, key, downloadTip}; text that is not JSON leaves
     * no command.
     */
    public void setmBaiduCodeShareInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            ShareInfo info = new ShareInfo();
            info.title = object.optString("title");
            info.content = object.optString("content");
            info.key = object.optString("key");
            info.downloadTip = object.optString("downloadTip");
            mBaiduCodeShareInfo = info;
        } catch (JSONException e) {
            mBaiduCodeShareInfo = null;
        }
    }

    /**
     * One channel's share text, or the command text (with its key and download tip).
     */
    public static class ShareInfo {
        public String title;
        public String content;
        public String icon;
        public String link;
        public String shareType;
        public String key;
        public String downloadTip;
    }

    /**
     * The card sent to friends inside the app: it joins the game with joinCmd. It travels to the
     * friend picker as an intent extra.
     */
    public static class InternalShareInfo implements Serializable {
        public String title;
        public String subtitle;
        public String icon;
        public String joinCmd;
        public String gameId;
    }

    /**
     * Where the panel was opened, for the share logs.
     */
    public static class ShareLogInfo {
        public String tab;
        public String loc;
    }
}
