/*
 * Builds underscore-joined identification strings from device and app data, and keeps no state.
 * getUA joins the screen metrics, the fixed "android" tag, the caller's sn, cuid and client type,
 * and the package name. getDeviceInfo joins the phone model, OS release, SDK level and
 * manufacturer.
 */
package common.share.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class CommonParam extends com.baidu.android.common.util.CommonParam {
    public static String getUA(Context context, String sn, String cuid, String clientType) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        StringBuilder result = new StringBuilder();
        result.append(dm.widthPixels).append("_");
        result.append(dm.heightPixels).append("_");
        result.append(dm.densityDpi).append("_");
        result.append("android").append("_");
        result.append(sn).append("_");
        result.append(cuid).append("_");
        result.append(clientType).append("_");
        result.append(context.getPackageName());

        return result.toString();
    }

    public static String getDeviceInfo() {
        StringBuilder result = new StringBuilder();

        // Underscores in the model and manufacturer become hyphens, so "_" still splits the string
        // into exactly four fields; the release string is appended unchanged.
        result.append(android.os.Build.MODEL.replace("_", "-")).append("_");
        result.append(android.os.Build.VERSION.RELEASE).append("_");
        result.append(android.os.Build.VERSION.SDK_INT).append("_");
        result.append(android.os.Build.MANUFACTURER.replace("_", "-"));

        return result.toString();
    }
}
