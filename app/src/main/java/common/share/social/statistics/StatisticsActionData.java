/*
 * Holds the fields of one share statistic and turns them into two JSON objects: the flat
 * action-data object that StatisticsBean nests, and a short-link object wrapped one level down.
 * Setters only assign, and both builders only read fields, so the order of setter calls does not
 * matter. Parcelling writes fifteen strings and one int in a fixed order, and CREATOR reads them
 * back in that same order into a fresh instance, so the two lists must change together. Client
 * cuid and encoded URL travel only through the parcel, and neither builder writes them.
 */
package common.share.social.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action-data part of a share statistic. Every string field starts non-null, so the built JSON
 * carries every key even when unset. Setting a field to null drops that key, because a null put
 * removes it.
 */
public final class StatisticsActionData implements Parcelable {

    /**
     * Defaults: source "other", panel "0", type "url", platform "android", SDK version "4.0"; the
     * rest are empty.
     */
    private String mShareSource = "other";
    private String mSharePanel = "0";
    private String mShareContentType = "url";
    private String mShareMediaType = "";
    private String mShareTime = "";
    /**
     * Only the parcel carries this. Neither JSON builder reads it, so setting it changes neither
     * built object.
     */
    private String mShareClientCuid = "";
    private String mSDKVerion = "4.0";
    private String mShareResult = "";
    private String mHostPkgName = "";
    private String mAppVersion = "";
    private String mSysPlatform = "android";
    private String mSharedProductID = "";

    private String mShareEncodedURL = "";
    /**
     * Both builders write this, so one value appears in the action data and in the short-link
     * object.
     */
    private String mShareOriginalURL = "";

    /**
     * Like the original URL, both objects get this. The create flag below goes only into the
     * short-link object.
     */
    private String mShortLinkURL = "";
    /**
     * Stays false unless setShortLinkCreate is called. Only buildShortLinkJSON and the parcel read
     * it.
     */
    private boolean mIsShortLinkCreate;

    public String getShareSource() {
        return mShareSource;
    }

    public void setShareSource(String mShareSource) {
        this.mShareSource = mShareSource;
    }

    public String getSharePanel() {
        return mSharePanel;
    }

    public void setSharePanel(String mSharePanel) {
        this.mSharePanel = mSharePanel;
    }

    public String getShareContentType() {
        return mShareContentType;
    }

    public void setShareContentType(String mShareContentType) {
        this.mShareContentType = mShareContentType;
    }

    public String getShareMediaType() {
        return mShareMediaType;
    }

    public void setShareMediaType(String mShareMediaType) {
        this.mShareMediaType = mShareMediaType;
    }

    /**
     * Kept exactly as the caller passes it. Nothing here formats or fills in a time, so it stays
     * "" unless set.
     */
    public String getShareTime() {
        return mShareTime;
    }

    public void setShareTime(String mShareTime) {
        this.mShareTime = mShareTime;
    }

    public String getShareClientCuid() {
        return mShareClientCuid;
    }

    public void setShareClientCuid(String mShareClientCuid) {
        this.mShareClientCuid = mShareClientCuid;
    }

    public String getShareSDKVerion() {
        return mSDKVerion;
    }

    public void setShareSDKVerion(String mSDKVerion) {
        this.mSDKVerion = mSDKVerion;
    }

    public String getShareResult() {
        return mShareResult;
    }

    public void setShareResult(String mShareResult) {
        this.mShareResult = mShareResult;
    }

    public String getHostAppPkgName() {
        return mHostPkgName;
    }

    /**
     * Sets the host package name, which is read by getHostAppPkgName and
     * sent as "pkgName".
     */
    public void setHostAppPkgName(String mHostPkgName) {
        this.mHostPkgName = mHostPkgName;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public void setAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    /**
     * Package-private; StatisticsBean nests the result under "actiondata". Encoded URL and cuid
     * are kept for parceling only and are not written here.
     */
    JSONObject buildActionDataJSON() throws JSONException {
        // Thirteen puts follow, one for each field except cuid, encoded URL and the create flag.
        JSONObject actionData = new JSONObject();

        actionData.put(StatisticPlatformConstants.KEY_SHARE_PRODUCT_ID,
                mSharedProductID);

        actionData.put(StatisticPlatformConstants.KEY_SHARE_APP_PKG_NAME,
                mHostPkgName);

        actionData.put(StatisticPlatformConstants.KEY_SHARE_APP_VERSION,
                mAppVersion);

        actionData.put(StatisticPlatformConstants.KEY_SHARE_SDK_VERSION,
                mSDKVerion);

        actionData.put(StatisticPlatformConstants.KEY_SHARE_TYPE,
                mShareContentType);

        actionData.put(StatisticPlatformConstants.KEY_SHARE_PANEL_MODE,
                mSharePanel);

        // Media type is written under the platform key. The system platform below is a separate
        // field with its own key.
        actionData.put(StatisticPlatformConstants.KEY_SHARE_PLAT,
                mShareMediaType);

        actionData.put(StatisticPlatformConstants.KEY_SHARE_SYS_PLAT,
                mSysPlatform);

        actionData.put(StatisticPlatformConstants.KEY_SHARE_SOURCE,
                mShareSource);

        actionData.put(StatisticPlatformConstants.KEY_SHARE_ORIGINAL_URL,
                mShareOriginalURL);

        actionData.put(StatisticPlatformConstants.KEY_SHARE_RESULT,
                mShareResult);

        actionData.put(StatisticPlatformConstants.KEY_SHARE_SHORT_LINK,
                mShortLinkURL);

        // JSONException from put is not caught here. It goes to the caller, and StatisticsBean
        // catches it and returns whatever it had built so far.
        actionData.put(StatisticPlatformConstants.KEY_SHARE_TIME, mShareTime);

        return actionData;
    }

    /**
     * Builds {"data":{"pathinfo":..., "url":..., "isCreate":...}}; with defaults that is pathinfo
     * "", url "", isCreate false.
     */
    JSONObject buildShortLinkJSON() throws JSONException {
        JSONObject shortLinkData = new JSONObject();
        shortLinkData.put(StatisticPlatformConstants.KEY_SHARE_SHORT_LINK,
                mShortLinkURL);
        shortLinkData.put(StatisticPlatformConstants.KEY_SHARE_ORIGINAL_URL,
                mShareOriginalURL);
        // Put as a JSON boolean, so the output holds true or false, not the 1 or 0 the parcel
        // stores.
        shortLinkData.put(StatisticPlatformConstants.KEY_IS_SHORT_LINK_CREATE,
                mIsShortLinkCreate);

        JSONObject shortLinkDetail = new JSONObject();

        // The result has a single top-level key, and the three values sit inside it.
        shortLinkDetail.put(StatisticPlatformConstants.KEY_DATA,
                shortLinkData);

        return shortLinkDetail;
    }

    public boolean isShortLinkCreate() {
        return mIsShortLinkCreate;
    }

    public void setShortLinkCreate(boolean isShortLinkCreate) {
        this.mIsShortLinkCreate = isShortLinkCreate;
    }

    public String getSysPlatform() {
        return mSysPlatform;
    }

    public void setSysPlatform(String mSysPlatform) {
        this.mSysPlatform = mSysPlatform;
    }

    public String getShareOriginalURL() {
        return mShareOriginalURL;
    }

    public void setShareOriginalURL(String mShareOriginalURL) {
        this.mShareOriginalURL = mShareOriginalURL;
    }

    public String getShareEncodedURL() {
        return mShareEncodedURL;
    }

    public void setShareEncodedURL(String mShareEncodedURL) {
        this.mShareEncodedURL = mShareEncodedURL;
    }

    public String getShortLinkURL() {
        return mShortLinkURL;
    }

    public void setShortLinkURL(String mShortLinkURL) {
        this.mShortLinkURL = mShortLinkURL;
    }

    public String getSharedProductID() {
        return mSharedProductID;
    }

    public void setSharedProductID(String mSharedProductID) {
        this.mSharedProductID = mSharedProductID;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in createFromParcel field for field; a new field
        // goes at the same position in both.
        dest.writeString(mShareSource);
        dest.writeString(mSharePanel);
        dest.writeString(mShareContentType);
        dest.writeString(mShareMediaType);
        dest.writeString(mShareTime);
        dest.writeString(mShareClientCuid);
        dest.writeString(mSDKVerion);
        dest.writeString(mShareResult);
        dest.writeString(mHostPkgName);
        dest.writeString(mAppVersion);
        dest.writeString(mSysPlatform);
        dest.writeString(mSharedProductID);
        dest.writeString(mShareEncodedURL);
        dest.writeString(mShareOriginalURL);
        dest.writeString(mShortLinkURL);
        // Stored as an int. The read side tests for nonzero, so 1 means true and 0 means false.
        dest.writeInt(mIsShortLinkCreate ? 1 : 0);
    }

    /**
     * Parcelable unparceling finds this public static field by the name CREATOR, so renaming it
     * stops instances from being read back.
     */
    public static final Creator<StatisticsActionData> CREATOR = new Creator<StatisticsActionData>() {

        @Override
        public StatisticsActionData[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new StatisticsActionData[size];
        }

        @Override
        public StatisticsActionData createFromParcel(Parcel in) {

            // Starts from the defaults, then overwrites each field; a null written here reads back
            // as null and replaces the default.
            StatisticsActionData actionData = new StatisticsActionData();

            // Reads follow writeToParcel's order exactly. All reads finish before any setter runs,
            // so only this order matters.
            String shareSource = in.readString();

            String sharePanel = in.readString();

            String shareContentType = in.readString();

            String shareMediaType = in.readString();

            String shareTime = in.readString();

            String shareClientCuid = in.readString();

            String sdkVersion = in.readString();

            String shareResult = in.readString();

            String hostPkgName = in.readString();

            String appVersion = in.readString();

            String sysPlatform = in.readString();

            String productId = in.readString();

            String shareEncodedURL = in.readString();

            String shareOriginalURL = in.readString();

            String shortLinkURL = in.readString();

            // Any nonzero int reads as true, which matches the 1 that writeToParcel stores for
            // true.
            boolean isShortLinkCreate = in.readInt() != 0;

            // The setters are plain assignments, so this order has no effect beyond filling the
            // fields.
            actionData.setShareSource(shareSource);
            actionData.setSharePanel(sharePanel);
            actionData.setShareContentType(shareContentType);
            actionData.setShareMediaType(shareMediaType);
            actionData.setShareTime(shareTime);
            actionData.setShareClientCuid(shareClientCuid);
            actionData.setShareSDKVerion(sdkVersion);
            actionData.setShareResult(shareResult);
            actionData.setHostAppPkgName(hostPkgName);
            actionData.setAppVersion(appVersion);
            actionData.setSysPlatform(sysPlatform);
            actionData.setSharedProductID(productId);
            actionData.setShareEncodedURL(shareEncodedURL);
            actionData.setShareOriginalURL(shareOriginalURL);
            actionData.setShortLinkURL(shortLinkURL);
            actionData.setShortLinkCreate(isShortLinkCreate);

            return actionData;
        }
    };

}
