package com.baidu.haokan.external.share.common.util;

import android.text.TextUtils;

/**
 * Stand-in for the share library's argument checks: a missing argument throws
 * IllegalArgumentException with the given name or message.
 */
public class Validator {

    public static void notNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name);
        }
    }

    public static void notNullOrEmpty(String value, String name) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(name);
        }
    }
}
