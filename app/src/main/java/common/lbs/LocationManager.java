/*
 * Keeps one process-wide location record and fills it by asking MiniVideoLocationUtils for a fix,
 * retrying failed requests before reporting. A successful fix becomes a LocationEntity that is
 * held in memory, turned into a JSON string and written to preferences. getCurrentLocation and
 * getLocationJson reuse that data and reload it from preferences when memory holds nothing usable.
 * mCallback, tryCount, mLocationEntity and mLocationJsonString are shared by all callers of the
 * single instance.
 */
package common.lbs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.baidu.hao123.framework.utils.PreferenceUtils;
import com.baidu.hao123.framework.utils.StringUtils;
import com.baidu.location.BDLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationManager {
    /**
     * Volatile so the double-checked locking in get publishes a fully constructed instance.
     */
    private volatile static LocationManager sLocationManager;

    private Context mContext;
    private LocationCallback mCallback;

    private final static int RETRY_COUNT = 3;
    /**
     * Shared across requests; reset to zero after a success or after the final failure.
     */
    private int tryCount = 0;

    private LocationEntity mLocationEntity = new LocationEntity();


    private static final String KEY_LOCATION_JSON = "location_json";
    public static final String SP_HAS_REQUEST_LOCATION = "has_request_location";
    public final static int LOCATION_REQUEST_CODE = 1001;

    public interface LocationCallback {
        void onSuccess(LocationEntity location);
        void onFail(String error);
    }

    private LocationManager(Context context){
        mContext = context;
    }

    /**
     * Only the first caller's context is used, converted to the application context so the
     * singleton does not hold an activity.
     */
    public static LocationManager get(Context context){
        if (sLocationManager == null) {
            synchronized (LocationManager.class) {
                if (sLocationManager == null) {
                    sLocationManager = new LocationManager(context.getApplicationContext());
                }
            }
        }

        return sLocationManager;
    }

    public void fetchLocation(LocationCallback callback) {
        // Results are delivered through this field, so a newer call redirects the answer of a
        // request that is still running.
        mCallback = callback;
        // checkPermission returns true when permission is denied; the method then returns without
        // ever invoking the callback.
        boolean permissionDeny = checkPermission();
        if (permissionDeny) {
            return;
        }

        MiniVideoLocationUtils.requestLocation(mContext, new MiniVideoLocationUtils.OnLocationFinishlitener() {
            @Override
            public void onFinish(BDLocation location) {
                tryCount = 0;
                // A null fix ends the request silently: neither onSuccess nor onFail is called.
                if (location != null) {
                    LocationEntity locationEntity = new LocationEntity();
                    locationEntity.setLatitude(location.getLatitude());
                    locationEntity.setLongitude(location.getLongitude());
                    locationEntity.setCity(location.getCity());
                    locationEntity.setProvince(location.getProvince());
                    locationEntity.setDistrict(location.getDistrict());
                    locationEntity.setCityCode(location.getCityCode());
                    locationEntity.setStreet(location.getStreet());
                    updateLocation(locationEntity);

                    if (mCallback != null) {
                        mCallback.onSuccess(locationEntity);
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                // With RETRY_COUNT 3, tryCount goes 0→1→2→3 over three retries, so onFail is
                // reported only after the fourth failed request.
                if (tryCount < RETRY_COUNT) {
                    tryCount ++;
                    MiniVideoLocationUtils.requestLocation(mContext, this);
                } else {
                    tryCount = 0;

                    if (mCallback != null) {
                        mCallback.onFail(reason);
                    }
                }
            }
        });
    }

    private boolean checkPermission() {
        int permissionFine = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCourse = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Either fine or coarse location permission is enough.
        return !(permissionFine == PackageManager.PERMISSION_GRANTED || permissionCourse == PackageManager.PERMISSION_GRANTED);
    }

    private void updateLocation(LocationEntity entity){
        if( entity == null ){
            return ;
        }
        mLocationEntity = entity;
        // Must run before saving, because the save reads the field this call sets.
        buildLocationJson(mLocationEntity);
        saveLocationJsonToLocal(mLocationJsonString);
    }
    
    /**
     * Last JSON built; null until the first build and "{}" when built from an empty entity.
     */
    private String mLocationJsonString = null;

    private void buildLocationJson(LocationEntity locationEntity){
        JSONObject json = new JSONObject();

        // For a null or empty entity the result is "{}"; if a put throws, the keys added before it
        // are kept.
        if( locationEntity != null && !locationEntity.isEmpty()) {
            try {
                // Text fields are URL-encoded, while city-code and the coordinates are stored as
                // is; getCurrentLocationFromLocal decodes the same fields.
                json.put("prov", StringUtils.encodeUrl(locationEntity.getProvince()));
                json.put("city", StringUtils.encodeUrl(locationEntity.getCity()));
                json.put("county", StringUtils.encodeUrl(locationEntity.getDistrict()));
                json.put("city-code", locationEntity.getCityCode());
                json.put("street", StringUtils.encodeUrl(locationEntity.getStreet()));
                json.put("latitude", locationEntity.getLatitude());
                json.put("longitude", locationEntity.getLongitude());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String jString = json.toString();
        mLocationJsonString = jString;
    }

    private void saveLocationJsonToLocal(String locationtJsonString){
        PreferenceUtils.putString(KEY_LOCATION_JSON , locationtJsonString);
    }
    
    public synchronized String getLocationJson(){

        if (mLocationEntity == null || mLocationEntity.isEmpty() || TextUtils.isEmpty(mLocationJsonString)) { // 定位失败的情况处理
            JSONObject temp = null; // 避免多次求定位对象 做检测
            try {
                // A non-empty cached JSON object is returned as is, which avoids rebuilding it on
                // every call.
                if(mLocationJsonString != null) {
                    temp = new JSONObject(mLocationJsonString);
                }
            } catch (JSONException e) { }
            if(temp != null && temp.length() > 0 ){
                return mLocationJsonString;
            }
            // getCurrentLocation may reload the entity from preferences before the string is
            // rebuilt.
            buildLocationJson(getCurrentLocation());
        }
        if(TextUtils.isEmpty(mLocationJsonString)){
            return new JSONObject().toString();
        } else {
            return mLocationJsonString;
        }
    }

    public LocationEntity getCurrentLocation(){
        if(mLocationEntity == null  || mLocationEntity.isEmpty() ){
            mLocationEntity = getCurrentLocationFromLocal();
        }

        // Never returns null; callers get an empty entity when nothing is known.
        return mLocationEntity == null ? new LocationEntity() : mLocationEntity;
    }

    private LocationEntity getCurrentLocationFromLocal(){
        String jsonString = PreferenceUtils.getString(KEY_LOCATION_JSON);
        LocationEntity entity = new LocationEntity();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                // optDouble gives NaN and optString gives "" for missing keys; if parsing throws,
                // the fields set so far remain.
                entity.setLatitude(json.optDouble("latitude"));
                entity.setLongitude(json.optDouble("longitude"));
                entity.setCity(StringUtils.decodeUrl(json.optString("city")));
                entity.setProvince(StringUtils.decodeUrl(json.optString("prov")));
                entity.setDistrict(StringUtils.decodeUrl(json.optString("county")));
                entity.setCityCode(json.optString("city-code"));
                entity.setStreet(StringUtils.decodeUrl(json.optString("street")));
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
        return entity;
    }

    public void detech(){
        // Only stops delivery of results; a request already in flight keeps running and still
        // updates the stored location.
        mCallback = null;
    }

}
