/*
 * Reads the current game's name from this app's manifest meta-data, using the global Application
 * context so that no Activity is needed.
 */
package com.baidu.yiju.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.yiju.app.Application;

public class GamePageLogger {

    public static String getActivityName() {
        Context context = Application.get();
        try {
            // 当前的游戏名称取自 meta-data 中的 "game"
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return ai.metaData.getString("game");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers get an empty string rather than null when the app's own package cannot be
            // resolved.
            return "";
        }

    }
}
