package com.baidu.yiju.utils;

import android.net.Uri;

/**
 * Schemes of the feedback ("UFO") pages: the web page opens in the app's web view, with the page
 * the user came from as its source.
 */
public class UFOUtil {
    private static final String FEEDBACK_URL = "https://yiju.baidu.com/m/feedback";

    public static String getSettingUFOUrl() {
        return getUFOUrl("setting");
    }

    public static String getChattingUFOUrl() {
        return getUFOUrl("chatting");
    }

    private static String getUFOUrl(String source) {
        String url = FEEDBACK_URL + "?source=" + source;
        String params = "{\"url_key\":\"" + url + "\",\"title\":\"意见反馈\",\"isShowShare\":0}";
        return "bdyiju://webview?source=" + source + "&params=" + Uri.encode(params) + "&tab=" + source
                + "&tag=feedback";
    }
}
