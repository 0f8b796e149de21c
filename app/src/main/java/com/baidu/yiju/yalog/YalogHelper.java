package com.baidu.yiju.yalog;

import android.text.TextUtils;

import com.baidu.yalog.LoggerManager;

/**
 * Writes the app's diagnostic lines (game client, chat room, voice engine) to yalog. A line goes
 * to the log space it names, or to the default space when it names none.
 */
public class YalogHelper {
    private static final YalogHelper INSTANCE = new YalogHelper();

    private YalogHelper() {
    }

    public static YalogHelper getInstance() {
        return INSTANCE;
    }

    public void logi(String id, String tag, String message) {
        LoggerManager.getDefaultLogger().i(id, tag, message);
    }

    public void logi(String id, String tag, String message, String space) {
        if (TextUtils.isEmpty(space)) {
            logi(id, tag, message);
        } else {
            LoggerManager.getLogger(space).i(id, tag, message);
        }
    }
}
