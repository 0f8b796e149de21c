package com.baidu.yiju.botsdk;

import com.baidu.android.common.security.MD5Util;

import java.nio.charset.StandardCharsets;

/**
 * Signs the random strings the bot SDK registration carries, so the device side can check that the
 * registration comes from this app.
 */
public class BotSDKUtils {
    /** The bot's sign key, given out with the bot id (a placeholder, like the id in Application). */
    private static final String BOT_SIGN_KEY = "YOUR_BOT_SIGN_KEY";

    private BotSDKUtils() {
    }

    public static String sign(String random) {
        return MD5Util.toMd5((random + BOT_SIGN_KEY).getBytes(StandardCharsets.UTF_8), false);
    }
}
