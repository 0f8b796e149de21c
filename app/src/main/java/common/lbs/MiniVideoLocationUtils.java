/*
 * Wraps the Baidu location client into a one-shot request. requestLocation creates a static
 * client, registers a LifeLocationListener that wraps the caller's callback, applies the options
 * through initLocation and then starts the client. On the first report, the listener stops the
 * client and routes the result to onFinish or onFail based on the location type. Because the
 * client and listener are static, only the most recent request is live, and stopLocation acts on
 * whichever client is current.
 */
package common.lbs;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class MiniVideoLocationUtils {
    /**
     * Stays null until the first requestLocation call. stopLocation does not clear it, so it keeps
     * pointing at the stopped client.
     */
    private static LocationClient mLocationClient = null;

    private static final String BD09LL = "bd09ll";
    /**
     * Kept so that the next request can unregister this listener from the old client before
     * replacing it.
     */
    private static LifeLocationListener mLifeLocationListener;

    /**
     * Each call stops any earlier client and replaces the static one with a new client, so
     * stopLocation only reaches the latest. Options are set before start.
     */
    public static void requestLocation(Context context, OnLocationFinishlitener listener) {
        if (null != mLocationClient) {
            // Unregistering first means a late report from the old client can no longer reach the
            // previous caller's callback.
            mLocationClient.unRegisterLocationListener(mLifeLocationListener);
            stopLocation();
        }
        mLocationClient = new LocationClient(context);
        mLifeLocationListener = new LifeLocationListener(listener);
        mLocationClient.registerLocationListener(mLifeLocationListener);
        // This must come after the client is assigned, because initLocation calls setLocOption on
        // mLocationClient. It must also come before start so the options are in effect when the
        // client starts.
        initLocation();
        mLocationClient.start();
    }

    private static void initLocation() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备

        option.setCoorType(getCoorType());

        option.setIsNeedAddress(true);

        option.setOpenGps(true);

        option.setLocationNotify(true);

        option.setIgnoreKillProcess(true);

        option.setNeedNewVersionRgc(true);

        mLocationClient.setLocOption(option);
    }

    public static void stopLocation() {
        // Exceptions from stop are printed and swallowed, so the listener still goes on to deliver
        // its result.
        try {
            if (null != mLocationClient) {
                mLocationClient.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnLocationFinishlitener {
        void onFinish(BDLocation bdLocation);
        void onFail(String errorMsg);
    }


    /**
     * Stops the client on the first report, so each request delivers at most one result.
     */
    public static class LifeLocationListener implements BDLocationListener {
        OnLocationFinishlitener mListener;
        public LifeLocationListener(OnLocationFinishlitener listener) {
            mListener = listener;
        }
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // Stopping before checking the type means a failed report also ends the request;
            // getting a new fix needs another requestLocation call.
            stopLocation();
            // GPS, network and offline fixes all count as success; every other type goes to onFail
            // with a message.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation){
                // With a null callback the report is dropped, though the client has already been
                // stopped.
                if (mListener != null) {
                    mListener.onFinish(bdLocation);
                }
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation){
                if (mListener != null)
                    mListener.onFinish(bdLocation);
            } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation){
                if (mListener != null)
                    mListener.onFinish(bdLocation);
            } else if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                if (mListener != null)
                    mListener.onFail("服务端网络定位失败，可以反馈IMEI号和大体定位时间到support@mail.example，会有人追查原因");
            } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                if (mListener != null)
                    mListener.onFail("网络不同导致定位失败，请检查网络是否通畅");
            } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                if (mListener != null)
                    mListener.onFail("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            } else {
                // This branch covers every type not tested above, and it gets a generic failure
                // message.
                if (mListener != null)
                    mListener.onFail("获取定位失败");
            }
        }
    }

    /**
     * Coordinates in reported locations are in this bd09ll system.
     */
    public static String getCoorType() {
        return BD09LL;
    }

}
