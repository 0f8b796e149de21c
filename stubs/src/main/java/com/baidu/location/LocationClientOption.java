package com.baidu.location;

/**
 * Stand-in for the location SDK's request options.
 */
public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode mLocationMode = LocationMode.Hight_Accuracy;
    String mCoorType;
    boolean mIsNeedAddress;
    boolean mOpenGps;
    boolean mLocationNotify;
    boolean mIgnoreKillProcess;
    boolean mNeedNewVersionRgc;

    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
    }

    /**
     * Kept only; LocationClient here reports platform coordinates unconverted, while the SDK
     * converts fixes into this coordinate type.
     */
    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setOpenGps(boolean openGps) {
        mOpenGps = openGps;
    }

    public void setLocationNotify(boolean locationNotify) {
        mLocationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        mIgnoreKillProcess = ignoreKillProcess;
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
        mNeedNewVersionRgc = needNewVersionRgc;
    }
}
