/*
 * Holds one shake campaign configuration, filled either by Gson through the serialized keys or by
 * parse from a JSONObject. Start and end times are kept as text and converted on read. The getters
 * fall back to 0 on empty or unparsable text, while isOperationTimeValid rejects such text.
 */
package com.baidu.yiju.app.shake;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class HomeShakeModel {
    public static final boolean DEBUG = BDShakeManager.DEBUG;

    public static final String TAG = "HomeShakeModel";

    public static final String KEY_OPERATION_SCHEME = "scheme";
    public static final String KEY_START_TIME = "starttime";
    public static final String KEY_END_TIME = "endtime";
    public static final String KEY_LOGKEY = "logkey";
    public static final String DEFAULT_INTEGER = "0";
    public static final Long DEFAULT_LONG = 0L;
    @SerializedName("activityId")
    private String mActivityId;
    @SerializedName("starttime")
    protected String mStartTimeStr;
    @SerializedName("endtime")
    protected String mEndTimeStr;
    @SerializedName("threshold2")
    private double mThreshold;
    @SerializedName("switch")
    private int mSwitch;
    @SerializedName("scheme")
    private String mScheme;

    /**
     * An empty string returns 0. Unparsable text such as "abc" also returns 0, after the stack
     * trace is printed.
     */
    public Long getStarttime(){
        Long starttimelong = DEFAULT_LONG;
        if(TextUtils.isEmpty(mStartTimeStr)){
            return starttimelong;
        }else {
            try {
                starttimelong =  Long.valueOf(mStartTimeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return starttimelong;
        }
    }

    public Long getEndtime(){
        Long endtimelong = DEFAULT_LONG;
        if(TextUtils.isEmpty(mEndTimeStr)){
            return endtimelong;
        }else {
            try {
                        endtimelong = Long.valueOf(mEndTimeStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
            return endtimelong;
        }

    }

    public String getScheme() {
        return mScheme;
    }

    /**
     * A null object causes an exception that is caught, so the method returns null.
     */
    public static HomeShakeModel parse(JSONObject obj) {
        try{
            HomeShakeModel data = new HomeShakeModel();
            // Missing times default to "0", which later fails isOperationTimeValid because the
            // start must be positive.
            data.mStartTimeStr = obj.optString(KEY_START_TIME, DEFAULT_INTEGER);
            data.mEndTimeStr = obj.optString(KEY_END_TIME, DEFAULT_INTEGER);
            data.mScheme = obj.optString(KEY_OPERATION_SCHEME);
            // The value is narrowed to float precision. A missing or non-numeric value yields NaN.
            data.mThreshold = (float) obj.optDouble("threshold2");
            data.mActivityId = obj.optString("activityId");
            data.mSwitch = obj.optInt("switch");
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null or non-numeric time string throws NumberFormatException, so the method returns false.
     * For example, start "100" with end "50" gives false, and start "100" with end "200" gives
     * true.
     */
    public boolean isOperationTimeValid(){
        Long startTime = DEFAULT_LONG;
        Long endTime = DEFAULT_LONG;

        try {
            startTime = Long.valueOf(mStartTimeStr);
            endTime = Long.valueOf(mEndTimeStr);
        } catch(NumberFormatException e) {
            e.printStackTrace();
            return false;
        }

        return startTime > 0 && endTime > startTime;
    }

    public String getActivityId() {
        return mActivityId;
    }

    public int getSwitch() {
        return mSwitch;
    }

    public double getThreshold() {
        return mThreshold;
    }
}
