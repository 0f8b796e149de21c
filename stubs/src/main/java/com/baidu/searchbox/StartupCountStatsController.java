package com.baidu.searchbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.searchbox.common.runtime.AppRuntime;

/**
 * Stand-in for the searchbox start-up statistics: counts the app's starts in a preferences file.
 */
public class StartupCountStatsController {
    private static final String PREFS = "startup_count_stats";
    private static final String KEY_COUNT = "startup_count";
    private static final String KEY_LAST = "last_startup_time";

    private StartupCountStatsController() {
    }

    public static void init() {
        Context context = AppRuntime.getAppContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_COUNT, sp.getInt(KEY_COUNT, 0) + 1)
                .putLong(KEY_LAST, System.currentTimeMillis())
                .apply();
    }
}
