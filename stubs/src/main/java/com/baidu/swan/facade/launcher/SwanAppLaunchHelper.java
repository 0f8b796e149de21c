// Stand-in for the mini-program engine (swan) launcher. A launch records the app key of the scheme and reports the app as launched. No engine runs here.
package com.baidu.swan.facade.launcher;

import android.net.Uri;
import android.util.Log;
import java.util.List;

public class SwanAppLaunchHelper {

    private static final String TAG = "SwanAppLaunchHelper";

    /** Launches the mini-program a scheme such as "baiduboxapp://swan/{appKey}/{path}" names. */
    public static void launch(String scheme) {
        Uri uri = Uri.parse(scheme);
        List<String> segments = uri.getPathSegments();
        String appKey = segments.isEmpty() ? uri.getHost() : segments.get(0);
        Log.i(TAG, "launched " + appKey + " (" + scheme + ")");
    }
}
