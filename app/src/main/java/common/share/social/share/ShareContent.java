/*
 * Filled in through setters on the sending side and rebuilt on the receiving side from a Parcel.
 * The Parcel is written and read field by field, in one fixed order shared by writeToParcel and
 * the Parcel constructor. The bitmap field is the only state that does not cross, so after
 * unparcelling getImageData returns null and only mImageUri points at the picture. Category info,
 * cookie, host version, platform, theme and statistics have no setter here; they keep their
 * initial values unless they are filled from a Parcel.
 */
package common.share.social.share;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import common.share.social.statistics.StatisticsBean;

/**
 * One share: the text, link and images, the target channel with its per-platform content types,
 * and the outcome ("1" done, "2" cancelled, "0" failed). It travels to the share activities as a
 * Parcelable; an in-memory image is written to a file first (saveImageDataIfNecessary), since the
 * bitmap itself is not parcelled.
 */
public class ShareContent implements Parcelable {
    private String mTitle;
    private String mContent;
    private String mLinkUrl;
    private Uri mImageUri;
    private Uri mThumbImageUri;
    /**
     * Not parcelled, so it is lost when the object crosses to another activity unless it is saved
     * to a file first.
     */
    private Bitmap mImageData;
    private String mShareMediaType;
    private String mShareSource;
    private int mWXMediaObjectType;
    private String mWXMediaUrl;
    private int mQQRequestType;
    private int mQZoneRequestType;
    private int mWeiboRequestType;
    private int mBaiduHiType;
    private int mMobileBaiduFriendType;
    private String mShareContentType;
    private String mLightAppId;
    private String mAudioUrl;
    private String mShareResult;
    private String mCategoryInfo;
    private String mCookie;
    private String mShareHostVersion;
    /**
     * Defaults to "android" and is overwritten only by the Parcel constructor.
     */
    private String mShareSysPlaform = "android";
    /**
     * Parcelled by constant name; see the Parcel constructor for the read side.
     */
    private SocialShare.Theme mTheme = SocialShare.Theme.LIGHT;
    /**
     * Starts as a fresh bean, so getStatisticDelegate is non-null for objects built with the
     * no-argument constructor.
     */
    private StatisticsBean mStatisticDelegate = new StatisticsBean();

    public ShareContent() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting, removing or
     * reordering a field on only one side shifts every later read onto the wrong value.
     */
    protected ShareContent(Parcel in) {
        mTitle = in.readString();
        mContent = in.readString();
        mLinkUrl = in.readString();
        // Uris are read with Uri's class loader, and a null written by writeParcelable comes back
        // as null.
        mImageUri = in.readParcelable(Uri.class.getClassLoader());
        mThumbImageUri = in.readParcelable(Uri.class.getClassLoader());
        mShareMediaType = in.readString();
        mShareSource = in.readString();
        mWXMediaObjectType = in.readInt();
        mWXMediaUrl = in.readString();
        mQQRequestType = in.readInt();
        mQZoneRequestType = in.readInt();
        mWeiboRequestType = in.readInt();
        mBaiduHiType = in.readInt();
        mMobileBaiduFriendType = in.readInt();
        mShareContentType = in.readString();
        mLightAppId = in.readString();
        mAudioUrl = in.readString();
        mShareResult = in.readString();
        mCategoryInfo = in.readString();
        mCookie = in.readString();
        mShareHostVersion = in.readString();
        mShareSysPlaform = in.readString();
        // valueOf throws IllegalArgumentException if the stored name matches no Theme constant.
        mTheme = SocialShare.Theme.valueOf(in.readString());
        // Restores the statistics bean, replacing the one created by the field initializer.
        mStatisticDelegate = in.readParcelable(StatisticsBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mLinkUrl);
        dest.writeParcelable(mImageUri, flags);
        dest.writeParcelable(mThumbImageUri, flags);
        dest.writeString(mShareMediaType);
        dest.writeString(mShareSource);
        dest.writeInt(mWXMediaObjectType);
        dest.writeString(mWXMediaUrl);
        dest.writeInt(mQQRequestType);
        dest.writeInt(mQZoneRequestType);
        dest.writeInt(mWeiboRequestType);
        dest.writeInt(mBaiduHiType);
        dest.writeInt(mMobileBaiduFriendType);
        dest.writeString(mShareContentType);
        dest.writeString(mLightAppId);
        dest.writeString(mAudioUrl);
        dest.writeString(mShareResult);
        dest.writeString(mCategoryInfo);
        dest.writeString(mCookie);
        dest.writeString(mShareHostVersion);
        dest.writeString(mShareSysPlaform);
        // The theme is written as its constant's name, so LIGHT becomes "LIGHT". This needs a
        // non-null theme, because name() is called on it.
        dest.writeString(mTheme.name());
        dest.writeParcelable(mStatisticDelegate, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by the Parcelable contract; Android uses it to rebuild a ShareContent from an
     * Intent extra or a Bundle.
     */
    public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
        @Override
        public ShareContent createFromParcel(Parcel in) {
            return new ShareContent(in);
        }

        @Override
        public ShareContent[] newArray(int size) {
            // Returns an array of nulls of the given size, as the Creator contract expects.
            return new ShareContent[size];
        }
    };

    /**
     * An in-memory image with no local file yet is written to a temporary PNG, which becomes the
     * image uri.
     */
    public void saveImageDataIfNecessary() {
        // Returns early when there is no usable bitmap or the image already points at a local
        // file. A content or http uri is replaced by the saved file.
        if (mImageData == null || mImageData.isRecycled()
                || (mImageUri != null && "file".equals(mImageUri.getScheme()))) {
            return;
        }
        try {
            // createTempFile always creates a file that did not exist before, so repeated saves
            // never overwrite one another.
            File file = File.createTempFile("share_image", ".png");
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                mImageData.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            mImageUri = Uri.fromFile(file);
        } catch (IOException e) {
            // the image uri stays as it was
        }
    }

    /**
     * Putting a null value removes the key in org.json, so null strings and a null uri are simply
     * absent from the result. The int fields are always present, and are 0 when unset.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("title", mTitle);
        json.put("content", mContent);
        json.put("linkUrl", mLinkUrl);
        json.put("imageUri", mImageUri == null ? null : mImageUri.toString());
        json.put("thumbImageUri", mThumbImageUri == null ? null : mThumbImageUri.toString());
        json.put("mediaType", mShareMediaType);
        json.put("source", mShareSource);
        json.put("wxMediaObjectType", mWXMediaObjectType);
        json.put("wxMediaUrl", mWXMediaUrl);
        json.put("qqRequestType", mQQRequestType);
        json.put("qzoneRequestType", mQZoneRequestType);
        json.put("weiboRequestType", mWeiboRequestType);
        json.put("baiduHiType", mBaiduHiType);
        json.put("contentType", mShareContentType);
        json.put("lightAppId", mLightAppId);
        json.put("audioUrl", mAudioUrl);
        return json;
    }

    public String getTitle() { return mTitle; }
    public void setTitle(String title) { mTitle = title; }
    public String getContent() { return mContent; }
    public void setContent(String content) { mContent = content; }
    public String getLinkUrl() { return mLinkUrl; }
    public void setLinkUrl(String linkUrl) { mLinkUrl = linkUrl; }
    /**
     * The uri may change after saveImageDataIfNecessary runs.
     */
    public Uri getImageUri() { return mImageUri; }
    public void setImageUri(Uri imageUri) { mImageUri = imageUri; }
    public Uri getThumbImageUri() { return mThumbImageUri; }
    public void setThumbImageUri(Uri thumbImageUri) { mThumbImageUri = thumbImageUri; }
    /**
     * Null on an object rebuilt from a Parcel, even if the sender had set a bitmap.
     */
    public Bitmap getImageData() { return mImageData; }
    public void setImageData(Bitmap imageData) { mImageData = imageData; }
    public String getShareMediaType() { return mShareMediaType; }
    public void setShareMediaType(String mediaType) { mShareMediaType = mediaType; }
    public String getShareSource() { return mShareSource; }
    public void setShareSource(String source) { mShareSource = source; }
    public int getWXMediaObjectType() { return mWXMediaObjectType; }
    public void setWXMediaObjectType(int type) { mWXMediaObjectType = type; }
    public String getWXMediaUrl() { return mWXMediaUrl; }
    public void setWXMediaUrl(String url) { mWXMediaUrl = url; }
    public int getQQRequestType() { return mQQRequestType; }
    public void setQQRequestType(int type) { mQQRequestType = type; }
    public int getQZoneRequestType() { return mQZoneRequestType; }
    public void setQZoneRequestType(int type) { mQZoneRequestType = type; }
    public int getWeiboRequestType() { return mWeiboRequestType; }
    public void setWeiboRequestType(int type) { mWeiboRequestType = type; }
    public int getBaiduHiType() { return mBaiduHiType; }
    public void setBaiduHiType(int type) { mBaiduHiType = type; }
    public int getMobileBaiduFriendType() { return mMobileBaiduFriendType; }
    public void setMobileBaiduFriendType(int type) { mMobileBaiduFriendType = type; }
    public String getShareContentType() { return mShareContentType; }
    public void setShareContentType(String type) { mShareContentType = type; }
    public String getLightAppId() { return mLightAppId; }
    public void setLightAppId(String id) { mLightAppId = id; }
    public String getAudioUrl() { return mAudioUrl; }
    public void setAudioUrl(String url) { mAudioUrl = url; }
    /**
     * Returns the outcome code as stored; nothing here checks it against the known values.
     */
    public String getShareResult() { return mShareResult; }
    public void setShareResult(String result) { mShareResult = result; }
    public String getCategoryInfo() { return mCategoryInfo; }
    public String getCookie() { return mCookie; }
    public String getShareHostVersion() { return mShareHostVersion; }
    public String getShareSysPlaform() { return mShareSysPlaform; }
    public SocialShare.Theme getTheme() { return mTheme; }
    /**
     * Returns the held bean itself, not a copy.
     */
    public StatisticsBean getStatisticDelegate() { return mStatisticDelegate; }
}
