/*
 * Holds one share request sent as JSON by a web page. It keeps a general title, text, link and
 * media type, some optional media and source fields, and optional title and text overrides for
 * five named platforms. parseJsonData fills every field and then upserts one SpecialShare per
 * platform into mSpecialShares, keyed by the MediaType name. The per-platform setters keep that
 * list in step with their fields. The sharing code later reads the override for the chosen
 * platform from this list, not from the per-platform getters.
 */
package common.share.social.share.open;

import android.text.TextUtils;
import android.util.Log;

import common.share.social.core.MediaType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受来自J-Layer的分享内容。
 *
 */
public final class BaiduShareContent {
    private static final String TAG = "BaiduShareContent";
    /**
     * Debug logging is on, so parseJsonData writes the whole incoming JSON to the log.
     */
    private static final boolean DEBUG = true;

    /**
     * 基本分享内容
     */
    private String mTitle;
    private String mContent;
    private String mLinkUrl;
    /**
     * Raw mediaType string from the JSON; SocialShareHelper turns it into a MediaType when
     * sharing.
     */
    private String mMediaType;
    private String mImageUrl;
    private String mIconUrl;
    private String mIconB64;
    private String mAudioUrl;
    private String mSource;
    private String mPannel;
    /**
     * Read from the JSON key "type". SocialShareHelper treats it as a number only when it is a
     * non-empty run of digits, and otherwise uses the default share type.
     */
    private String mShareType;

    /**
     * 定制化分享内容
     */
    private String mWbtitle;
    private String mWbcontent;
    private String mWxftitle;
    private String mWxfcontent;
    private String mWxttitle;
    private String mWxtcontent;
    private String mQftitle;
    private String mQfcontent;
    private String mQztitle;
    private String mQzcontent;
    /**
     * Holds one entry per platform name, in the order names were first added. parseJsonData and
     * the per-platform setters keep it in step with the fields above, but calling addSpecialShare
     * or the update methods directly changes only the list. getSpecialShares returns this same
     * list, so any change here is what the sharing code sees.
     */
    final ArrayList<SpecialShare> mSpecialShares = new ArrayList<>();

    /**
     * Mutable override for one platform. SocialShareHelper applies it when titlt or content is
     * non-empty and then uses both, so an empty content replaces the general text on that
     * platform.
     */
    public static class SpecialShare{
        //特定平台名称
        public String platformName;
        //特定平台标题
        public String titlt;
        //特定平台内容描述
        public String content;
    }

    /**
     * 解析json数据
     * @param jsonData json数据字符串
     */
    public void parseJsonData(String jsonData) throws JSONException {
        // Malformed text throws JSONException here; the JS bridge catches it and reports the
        // message back to the page.
        JSONObject json = new JSONObject(jsonData);

        // These four keys are required: getString throws JSONException when one is missing. Fields
        // already assigned keep their new values and the rest keep their old ones.
        mTitle = json.getString("title");
        mContent = json.getString("content");
        mLinkUrl = json.getString("linkUrl");
        mMediaType = json.getString("mediaType");
        // Optional keys use optString, which gives an empty string for an absent key, so these
        // fields are never null after a successful parse.
        mImageUrl = json.optString("imageUrl");
        mIconUrl = json.optString("iconUrl");
        mIconB64 = json.optString("iconB64");
        mAudioUrl = json.optString("audioUrl");
        mSource = json.optString("source");
        mPannel = json.optString("pannel");
        mShareType = json.optString("type");

        mWbtitle = json.optString("wbtitle");
        mWbcontent = json.optString("wbcontent");
        mWxftitle = json.optString("wxftitle");
        mWxfcontent = json.optString("wxfcontent");
        mWxttitle = json.optString("wxttitle");
        mWxtcontent = json.optString("wxtcontent");
        mQftitle = json.optString("qftitle");
        mQfcontent = json.optString("qfcontent");
        mQztitle = json.optString("qztitle");
        mQzcontent = json.optString("qzcontent");
        if (DEBUG) Log.d(TAG, "call share : " + json.toString());
        //更新特殊分享内容
        addSpecialShare(mWbtitle, mWbcontent, MediaType.SINAWEIBO.toString());
        // Every platform gets an entry even when both of its strings are empty. Such an entry has
        // no effect when sharing, because SocialShareHelper needs a non-empty title or text.
        // addSpecialShare replaces an existing entry, so parsing twice into the same object adds
        // no duplicates.
        addSpecialShare(mWxftitle, mWxfcontent, MediaType.WEIXIN_FRIEND.toString());
        addSpecialShare(mWxttitle, mWxtcontent, MediaType.WEIXIN_TIMELINE.toString());
        addSpecialShare(mQftitle, mQfcontent, MediaType.QQFRIEND.toString());
        addSpecialShare(mQztitle, mQzcontent, MediaType.QZONE.toString());
    }

    /**
     * 添加特定平台分享内容
     * @param titlt      特定平台标题
     * @param content    特定平台内容描述
     * @param platformName 特定平台名称
     */
    public void addSpecialShare(String titlt, String content, String platformName) {
        // A null or empty platform name is ignored, so these methods never add an entry without a
        // name.
        if (TextUtils.isEmpty(platformName)){
            return;
        }
        boolean hasInAray = false;
        int specialShareSize = mSpecialShares.size();
        SpecialShare specialShareOld;
        // Linear search by platform name. The first match has both title and content overwritten,
        // even with null or empty values.
        for (int i = 0; i < specialShareSize; i++){
            specialShareOld = mSpecialShares.get(i);
            if (TextUtils.equals(specialShareOld.platformName, platformName)){
                specialShareOld.titlt = titlt;
                specialShareOld.content = content;
                hasInAray = true;
                break;
            }
        }

        // With no match, a new entry is appended at the end of the list.
        if (!hasInAray){
            SpecialShare specialShare = new SpecialShare();
            specialShare.platformName = platformName;
            specialShare.titlt = titlt;
            specialShare.content = content;
            mSpecialShares.add(specialShare);
        }
    }

    /**
     * 更新特定平台分享标题
     * @param titlt      分享的标题
     * @param platformName 特定平台名称
     */
    public void updateSpecialShareTitle(String titlt, String platformName) {
        if (TextUtils.isEmpty(platformName)){
            return;
        }
        // Same lookup as addSpecialShare, except that only the title changes and the entry's
        // content is kept.
        boolean hasInAray = false;
        int specialShareSize = mSpecialShares.size();
        SpecialShare specialShareOld;
        for (int i = 0; i < specialShareSize; i++){
            specialShareOld = mSpecialShares.get(i);
            if (TextUtils.equals(specialShareOld.platformName, platformName)){
                specialShareOld.titlt = titlt;
                hasInAray = true;
                break;
            }
        }

        // A new entry gets empty content. Example: setQztitle("A") on fresh content creates {QZONE
        // name, "A", ""}, and a later setQzcontent("B") fills that same entry.
        if (!hasInAray){
            SpecialShare specialShare = new SpecialShare();
            specialShare.platformName = platformName;
            specialShare.titlt = titlt;
            specialShare.content = "";
            mSpecialShares.add(specialShare);
        }
    }

    /**
     * 更新特定平台分享内容
     * @param content    特定平台内容描述
     * @param platformName 特定平台名称
     */
    public void updateSpecialShareContent(String content, String platformName) {
        if (TextUtils.isEmpty(platformName)){
            return;
        }
        // Mirror of updateSpecialShareTitle: only the content changes, and a new entry gets an
        // empty title.
        boolean hasInAray = false;
        int specialShareSize = mSpecialShares.size();
        SpecialShare specialShareOld;
        for (int i = 0; i < specialShareSize; i++){
            specialShareOld = mSpecialShares.get(i);
            if (TextUtils.equals(specialShareOld.platformName, platformName)){
                specialShareOld.content = content;
                hasInAray = true;
                break;
            }
        }

        if (!hasInAray){
            SpecialShare specialShare = new SpecialShare();
            specialShare.platformName = platformName;
            specialShare.titlt = "";
            specialShare.content = content;
            mSpecialShares.add(specialShare);
        }
    }

    /**
     * 设置J Layer传递的分享标题
     *
     * @param title 分享标题
     */
    public void setTitle(String title) {
        // Changes only the general title; a per-platform override with text still wins on its own
        // platform.
        mTitle = title;
    }

    /**
     * 获取分享标题
     *
     * @return 返回分享标题
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 设置J Layer传递的分享文字描述
     *
     * @param content 分享文字描述内容
     */
    public void setContent(String content) {
        mContent = content;
    }

    /**
     * 获取J Layer传递的分享文字描述
     *
     * @return 返回分享文字描述内容
     */
    public String getContent() {
        return mContent;
    }

    /**
     * 设置J Layer传递分享内容跳转连接
     *
     * @param linkUrl 跳转URL
     */
    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    /**
     * 获取J Layer传递分享内容跳转连接
     *
     * @return 分享内容跳转连接
     */
    public String getLinkUrl() {
        return mLinkUrl;
    }


    /**
     * 设置J Layer传递的分享的媒体类型
     *
     * @param mediaType 分享的媒体类型
     */
    public void setMediaType(String mediaType) {
        mMediaType = mediaType;
    }

    /**
     * 获取J Layer传递的分享的媒体类型
     *
     * @return 分享的媒体类型
     */
    public String getMediaType() {
        return mMediaType;
    }

    /**
     * 设置分享的图片URL
     *
     * @param imageUrl 分享的图片URL
     */
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    /**
     * 获取J-Layer传递的分享的图片URL
     *
     * @return 分享的图片URL
     */
    public String getImageUrl() {
        return mImageUrl;
    }

    /**
     * 设置分享的缩略图URL
     *
     * @param iconUrl 分享的缩略图URL
     */
    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    /**
     * 获取J-Layer传递的分享的缩略图URL
     *
     * @return 分享的缩略图URL
     */
    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * J-Layer传递的分享的缩略图Base64
     *
     * @param icon 分享的缩略图Base64
     */
    public void setIconB64(String icon) {
        mIconB64 = icon;
    }

    /**
     * 获取分享的缩略图Base64
     *
     * @return 分享的缩略图Base64
     */
    public String getIconB64() {
        return mIconB64;
    }

    /**
     * 设置分享语音连接
     *
     * @param audioUrl 分享语音连接
     */
    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    /**
     * 获取分享语音连接
     *
     * @return 分享语音连接
     */
    public String getAudioUrl() {
        return mAudioUrl;
    }

    /**
     * 分享的来源
     *
     * @param source 分享的来源
     */
    public void setSource(String source) {
        // callShare uses this to prefix the parsed source with "webjs_".
        mSource = source;
    }

    /**
     * 获取分享的来源
     *
     * @return 分享的来源
     */
    public String getSource() {
        return mSource;
    }

    /**
     * 设置分享面板参数
     *
     * @param pannel 分享面板参数
     */
    public void setPannel(String pannel) {
        mPannel = pannel;
    }

    /**
     * 获取分享面板参数
     *
     * @return 分享面板参数
     */
    public String getPannel() {
        return mPannel;
    }

    /**
     * 分享的类型
     *
     * @param type 分享类型
     */
    public void setShareType(String type) {
        // Expected to hold digits; any other value makes SocialShareHelper fall back to the
        // default share type.
        mShareType = type;
    }

    /**
     * 获取分享的类型
     *
     * @return 分享类型
     */
    public String getShareType() {
        return mShareType;
    }

    /**
     * 微博分享标题
     *
     * @param wbtitle 微博分享标题
     */
    public void setWbtitle(String wbtitle) {
        mWbtitle = wbtitle;
        // Also writes the SINAWEIBO entry's title, creating that entry with empty content if it is
        // missing. Each per-platform setter below does the same for its own MediaType and for
        // title or content.
        updateSpecialShareTitle(mWbtitle, MediaType.SINAWEIBO.toString());
    }

    /**
     * 获取微博分享标题
     *
     * @return 微博分享标题
     */
    public String getWbtitle() {
        // Returns the field, which can differ from the list entry after addSpecialShare or an
        // update method has changed the list directly.
        return mWbtitle;
    }

    /**
     * 微博分享文案
     *
     * @param wbcontent 微博分享文案
     */
    public void setWbcontent(String wbcontent) {
        mWbcontent = wbcontent;
        updateSpecialShareContent(mWbcontent, MediaType.SINAWEIBO.toString());
    }

    /**
     * 获取微博分享文案
     *
     * @return 微博分享文案
     */
    public String getWbcontent() {
        return mWbcontent;
    }

    /**
     * 微信好友分享标题
     *
     * @param wxftitle 微信好友分享标题
     */
    public void setWxftitle(String wxftitle) {
        mWxftitle = wxftitle;
        updateSpecialShareTitle(mWxftitle, MediaType.WEIXIN_FRIEND.toString());
    }

    /**
     * 获取微信好友分享的标题
     *
     * @return 微信好友分享的标题
     */
    public String getWxftitle() {
        return mWxftitle;
    }

    /**
     * 微信好友分享文案
     *
     * @param wxfcontent 微信好友分享文案
     */
    public void setWxfcontent(String wxfcontent) {
        mWxfcontent = wxfcontent;
        updateSpecialShareContent(mWxfcontent, MediaType.WEIXIN_FRIEND.toString());
    }

    /**
     * 获取微信好友分享文案
     *
     * @return 微信好友分享文案
     */
    public String getWxfcontent() {
        return mWxfcontent;
    }

    /**
     * 微信朋友圈分享标题
     *
     * @param wxttitle 微信朋友圈分享标题
     */
    public void setWxttitle(String wxttitle) {
        mWxttitle = wxttitle;
        updateSpecialShareTitle(mWxttitle, MediaType.WEIXIN_TIMELINE.toString());
    }

    /**
     * 获取微信朋友圈分享标题
     *
     * @return 微信朋友圈分享标题
     */
    public String getWxttitle() {
        return mWxttitle;
    }

    /**
     * 微信朋友圈分享文案
     *
     * @param wxtcontent 微信朋友圈分享文案
     */
    public void setWxtcontent(String wxtcontent) {
        mWxtcontent = wxtcontent;
        updateSpecialShareContent(mWxtcontent, MediaType.WEIXIN_TIMELINE.toString());
    }

    /**
     * 获取微信朋友圈分享文案
     *
     * @return 微信朋友圈分享文案
     */
    public String getWxtcontent() {
        return mWxtcontent;
    }

    /**
     * 手Q好友分享标题
     *
     * @param qftitle 手Q好友分享标题
     */
    public void setQftitle(String qftitle) {
        mQftitle = qftitle;
        updateSpecialShareTitle(mQftitle, MediaType.QQFRIEND.toString());
    }

    /**
     * 获取手Q好友分享标题
     *
     * @return 手Q好友分享标题
     */
    public String getQftitle() {
        return mQftitle;
    }

    /**
     * 手Q好友分享文案
     *
     * @param qfcontent 手Q好友分享文案
     */
    public void setQfcontent(String qfcontent) {
        mQfcontent = qfcontent;
        updateSpecialShareContent(mQfcontent, MediaType.QQFRIEND.toString());
    }

    /**
     * 获取手Q好友分享文案
     *
     * @return 手Q好友分享文案
     */
    public String getQfcontent() {
        return mQfcontent;
    }

    /**
     * 空间分享标题
     *
     * @param qztitle 空间分享标题
     */
    public void setQztitle(String qztitle) {
        mQztitle = qztitle;
        updateSpecialShareTitle(mQztitle, MediaType.QZONE.toString());
    }

    /**
     * 获取空间分享标题
     *
     * @return 空间分享标题
     */
    public String getQztitle() {
        return mQztitle;
    }

    /**
     * 空间分享文案
     *
     * @param qzcontent 空间分享文案
     */
    public void setQzcontent(String qzcontent) {
        mQzcontent = qzcontent;
        updateSpecialShareContent(mQzcontent, MediaType.QZONE.toString());
    }

    /**
     * 获取空间分享文案
     *
     * @return 空间分享文案
     */
    public String getQzcontent() {
        return mQzcontent;
    }

    public ArrayList<SpecialShare> getSpecialShares(){
        // Returns the live list, not a copy; SocialShareHelper searches it for the platform being
        // shared to.
        return mSpecialShares;
    }
}
