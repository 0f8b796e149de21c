/*
 * Opens a system notification-settings screen for this app when the detected system version is 9
 * or higher, and reports whether that screen was launched.
 */
package com.baidu.haokan.push.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.haokan.push.HKPush;

public class MiPushUtils {

    public static boolean startSettings(Context context, String appName) {
        boolean result = false;
        try {
            // 步驟一，偵測版本號(V開頭的大寫)
            DetectUtils.detect(context);
            // Strips V and v and parses the rest as an int, so "V10" gives 10. "V10.1", "3.0" or
            // an empty VERSION throws NumberFormatException, which is caught below, so the method
            // returns false.
            int ver = Integer.parseInt(DetectUtils.VERSION.replace("V", "").replace("v", ""));
            if (ver >= 9) {
                // 步驟二，開啟通知設定畫面
                Intent intent = new Intent();
                // Targets the settings app's SubSettings activity and names the fragment and its
                // arguments through extras; if that activity is absent, startActivity throws and
                // false is returned.
                intent.setClassName("com.android.settings","com.android.settings.SubSettings");
                intent.putExtra(":settings:show_fragment", "com.android.settings.NotificationFilterSettings");
                Bundle bundle = new Bundle();
                bundle.putString("appName",appName);
                bundle.putString("packageName",context.getPackageName());
                intent.putExtra(":settings:show_fragment_args",bundle);
                context.startActivity(intent);
                result = true;
            }
        } catch (Throwable e) {
            if (HKPush.isDebug()) {
                LogUtils.info("PushUtils openSettingPage e = " + e.toString());
            }
        }
        return result;
    }

}
