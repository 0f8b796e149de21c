/*
 * Builds a string of length characters, each drawn from 62 letters and digits by SecureRandom. A
 * length of 0 gives an empty string, and a negative length throws.
 */
package com.baidu.yiju.utils;

import java.security.SecureRandom;

/**
 * Random ids made of letters and digits.
 */
public class RandomString {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String next(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
