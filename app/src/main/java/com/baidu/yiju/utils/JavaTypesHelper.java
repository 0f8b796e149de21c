/*
 * Parses strings into primitives, returning the caller's default for null or unparsable input
 * instead of throwing. Integer and Long parsing reject surrounding whitespace and decimals, so
 * "12.5" or " 7" yield the default, while Float and Double trim whitespace first.
 */
package com.baidu.yiju.utils;

public abstract class JavaTypesHelper {
    public static int toInt(String value, int defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static long toLong(String value, long defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static float toFloat(String value, float defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    public static double toDouble(String value, double defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Boolean.parseBoolean never throws, so the default applies only to null; any other text
     * except a case-insensitive "true" gives false.
     */
    public static boolean toBoolean(String value, boolean defaultValue) {
        if (value == null) return defaultValue;
        try {
            return Boolean.parseBoolean(value);
        } catch (Exception e) {
        }
        return defaultValue;
    }
}
