/*
 * Gives the two device ids used in common request parameters: the cached OAID and the system
 * ANDROID_ID. Each comes back as an empty string rather than null when it is absent.
 */
package common.network;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.helios.HeliosManager;

/**
 * 公共参数中的设备标识：od(OAID)与aid
 */
public class OAIDHelper {

    /**
     * 上次取到的OAID；还没有时发起一次获取，本次返回空串
     */
    public static String getOAID(Context context) {
        HeliosManager helios = HeliosManager.getInstance(context);
        String oaid = helios.getLastCachedOid();
        if (TextUtils.isEmpty(oaid)) {
            // This asks for a fresh value without waiting for it, so only a later call can return
            // it.
            helios.requestOid(null);
            return "";
        }
        return oaid;
    }

    /**
     * 系统的ANDROID_ID
     */
    public static String getAid(Context context) {
        String aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return aid == null ? "" : aid;
    }
}
