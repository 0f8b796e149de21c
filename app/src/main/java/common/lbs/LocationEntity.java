/*
 * Plain mutable holder that LocationManager fills from a location fix or from its stored JSON.
 * Only isEmpty has logic. Both coordinates start as NaN, so a new entity is empty.
 */
package common.lbs;

/**
 * A located position: bd09ll coordinates and the address parts. A position without usable
 * coordinates (missing, NaN or 0) is empty.
 */
public class LocationEntity {
    /**
     * NaN rather than 0 marks an unset coordinate. LocationManager reads missing JSON keys back as
     * NaN through optDouble.
     */
    private double mLatitude = Double.NaN;
    private double mLongitude = Double.NaN;
    private String mCity;
    private String mProvince;
    private String mDistrict;
    private String mCityCode;
    private String mStreet;

    public boolean isEmpty() {
        // A point at exactly 0,0 counts as empty. For example, latitude 0 with longitude 0 returns
        // true, while latitude 0 with longitude 116 returns false.
        return Double.isNaN(mLatitude) || Double.isNaN(mLongitude) || (mLatitude == 0 && mLongitude == 0);
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        mCityCode = cityCode;
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        mStreet = street;
    }
}
