package com.baidu.location;

/**
 * Stand-in for the location SDK's result: how the fix was made (or why it failed), the
 * coordinates and, where known, the address parts.
 */
public class BDLocation {
    /**
     * The type codes here run from 1 to 6, unlike the location SDK, where these six constants are
     * 61, 62, 63, 66, 161 and 167, in the order declared.
     */
    public static final int TypeGpsLocation = 1;
    public static final int TypeCriteriaException = 2;
    public static final int TypeNetWorkException = 3;
    public static final int TypeOffLineLocation = 4;
    public static final int TypeNetWorkLocation = 5;
    public static final int TypeServerError = 6;

    private int mLocType;
    private double mLatitude;
    private double mLongitude;
    private String mProvince;
    private String mCity;
    private String mCityCode;
    private String mDistrict;
    private String mStreet;

    BDLocation(int locType) {
        mLocType = locType;
    }

    BDLocation(int locType, double latitude, double longitude) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getStreet() {
        return mStreet;
    }
}
