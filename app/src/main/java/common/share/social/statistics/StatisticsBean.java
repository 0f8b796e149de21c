/*
 * A Parcelable record of one share statistics event: five string ids, a public-parameters flag and
 * a nested StatisticsActionData. The constructor sets defaults, setters change the strings and
 * flag, and buildShareStatisticsParams turns the record into JSON text. The parcel format is
 * positional, so writeToParcel and createFromParcel must keep the same field order.
 */
package common.share.social.statistics;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计数据
 * <p>
 * <pre>
 *  将各种统计信息作为一个类的属性，提高接口的灵活性
 * </pre>
 */
public class StatisticsBean implements Parcelable {

    /*
     * 统计数据接口中的字段
     */
    private String mAppId;

    private String mDataId;

    private String mCateId;

    private String mActionId;

    private String mActionType;

    private StatisticsActionData mActionData;

    /*
     * 控制是否拼接统计字段中的public参数
     */
    private boolean mWithPublicParams;

    /**
     * dataId and actionType default to "1", the other ids are empty, and action data starts as a
     * fresh object, so getActionData is non-null on a new bean.
     */
    public StatisticsBean() {

        mWithPublicParams = false;
        mAppId = "";

        mDataId = "1";

        mCateId = "";

        mActionId = "";

        mActionType = "1";


        mActionData = new StatisticsActionData();
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }

    public String getDataId() {
        return mDataId;
    }

    public void setDataId(String mDataId) {
        this.mDataId = mDataId;
    }

    public String getCateId() {
        return mCateId;
    }

    public void setCateId(String mCateId) {
        this.mCateId = mCateId;
    }

    public String getActionId() {
        return mActionId;
    }

    public void setActionId(String mActionId) {
        this.mActionId = mActionId;
    }

    public String getActionType() {
        return mActionType;
    }

    public void setActionType(String mActionType) {
        this.mActionType = mActionType;
    }

    public StatisticsActionData getActionData() {
        return mActionData;
    }

    /**
     * Outside code edits action data through the object getActionData returns; only the CREATOR
     * replaces it.
     */
    private void setActionData(StatisticsActionData actionData) {
        this.mActionData = actionData;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Five strings, the flag as byte 1 or 0, then action data; changing this order without
        // createFromParcel shifts every later field.
        dest.writeString(mAppId);
        dest.writeString(mDataId);
        dest.writeString(mCateId);
        dest.writeString(mActionId);
        dest.writeString(mActionType);
        dest.writeByte((byte) (mWithPublicParams ? 1 : 0));
        dest.writeParcelable(mActionData, 0);
    }

    /**
     * Only stored and parcelled here; buildShareStatisticsParams does not read it.
     */
    public void setWithCommonParam(boolean withPublicParam) {
        this.mWithPublicParams = withPublicParam;
    }

    public boolean withCommonParam() {
        return mWithPublicParams;
    }

    /**
     * Returns the inner object, e.g. {"appid":"","dataid":"1",...} for a default bean, with
     * actiondata holding whatever buildActionDataJSON returns. On a JSONException the fields put
     * before it remain.
     */
    public String buildShareStatisticsParams() {
        JSONObject dataJson = new JSONObject();
        JSONObject dataParamJson = new JSONObject();

        try {
            dataJson.put(StatisticPlatformConstants.KEY_APP_ID, mAppId);
            dataJson.put(StatisticPlatformConstants.KEY_DATA_ID, mDataId);
            dataJson.put(StatisticPlatformConstants.KEY_CATE_ID, mCateId);
            dataJson.put(StatisticPlatformConstants.KEY_ACTION_ID, mActionId);
            dataJson.put(StatisticPlatformConstants.KEY_ACTION_TYPE, mActionType);

            dataJson.put(StatisticPlatformConstants.KEY_ACTION_DATA, mActionData.buildActionDataJSON());

            dataParamJson.put(StatisticPlatformConstants.KEY_DATA, dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataJson.toString();
    }

    public static final Creator<StatisticsBean> CREATOR = new Creator<StatisticsBean>() {

        @Override
        public StatisticsBean createFromParcel(Parcel in) {
            String appId = in.readString();

            String dataId = in.readString();

            String cateId = in.readString();

            String actionId = in.readString();

            String actionType = in.readString();

            boolean withPublicParams = in.readByte() != 0;

            StatisticsActionData actionData = in.readParcelable(StatisticsActionData.class.getClassLoader());

            // Starts from defaults, then overwrites every field, including the default action
            // data.
            StatisticsBean bean = new StatisticsBean();
            bean.setAppId(appId);
            bean.setDataId(dataId);
            bean.setCateId(cateId);
            bean.setActionId(actionId);
            bean.setActionType(actionType);
            bean.setWithCommonParam(withPublicParams);
            bean.setActionData(actionData);

            return bean;
        }

        @Override
        public StatisticsBean[] newArray(int size) {
            return new StatisticsBean[size];
        }

    };

}
