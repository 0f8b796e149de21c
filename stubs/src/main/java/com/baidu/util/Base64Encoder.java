package com.baidu.util;

import android.util.Base64;

/**
 * Stand-in for the SDK's Base64 helper, handed on to android.util.Base64.
 */
public class Base64Encoder {
    private Base64Encoder() {
    }

    public static byte[] B64Encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] B64Decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
