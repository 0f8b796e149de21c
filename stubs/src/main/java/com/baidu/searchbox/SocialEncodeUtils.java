package com.baidu.searchbox;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the social id encoder that turns a user id into the "uk" the servers and the IM
 * side exchange, and back. Here the uk is the URL-safe Base64 (no padding) of prefix + id, so the
 * same id always gives the same uk and getSocialDecrypt(getSocialEncryption(id, p), p) == id.
 */
public class SocialEncodeUtils {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

    private SocialEncodeUtils() {
    }

    public static String getSocialEncryption(String value, String prefix) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String plain = (prefix == null ? "" : prefix) + value;
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), FLAGS);
    }

    /**
     * Gives "" for an empty uk or one that is not an encoding of prefix + id.
     */
    public static String getSocialDecrypt(String encoded, String prefix) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        String plain;
        try {
            plain = new String(Base64.decode(encoded, FLAGS), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
        String p = prefix == null ? "" : prefix;
        return plain.startsWith(p) ? plain.substring(p.length()) : "";
    }
}
