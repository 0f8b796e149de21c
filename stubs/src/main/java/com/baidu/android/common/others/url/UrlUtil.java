package com.baidu.android.common.others.url;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the SDK's URL helper: the query part of a URL and its key/value pairs.
 */
public class UrlUtil {
    private UrlUtil() {
    }

    /**
     * The text after the first "?" (without a "#" fragment), or "" when there is none.
     */
    public static String getParams(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return "";
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        return hash >= 0 ? query.substring(0, hash) : query;
    }

    /**
     * Decoded pairs of "a=1&b=2"; a key without "=" maps to "". Never null.
     */
    public static Map<String, String> stringToMap(String params) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(params)) {
            return map;
        }
        for (String pair : params.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
