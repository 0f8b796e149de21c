package com.baidu.yiju.utils;

import android.text.TextUtils;

import java.nio.charset.Charset;

/**
 * First letter of the pinyin of a Chinese text, from the GB2312 code of its first character
 * (GB2312 orders its common characters by pinyin).
 */
public class ChineseCharToEn {
    private static final int[] SEC_POS_VALUES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String[] FIRST_LETTERS = {"a", "b", "c", "d", "e", "f", "g", "h", "j", "k",
            "l", "m", "n", "o", "p", "q", "r", "s", "t", "w", "x", "y", "z"};

    /**
     * A Latin letter gives itself (lower case); a Chinese character its pinyin initial; anything
     * else, or an empty text, gives "#".
     */
    public String getFirstLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        char first = text.charAt(0);
        if ((first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z')) {
            return String.valueOf(first).toLowerCase();
        }
        byte[] bytes = String.valueOf(first).getBytes(Charset.forName("GB2312"));
        if (bytes.length < 2) {
            return "#";
        }
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < FIRST_LETTERS.length; i++) {
            if (code >= SEC_POS_VALUES[i] && code < SEC_POS_VALUES[i + 1]) {
                return FIRST_LETTERS[i];
            }
        }
        return "#";
    }
}
