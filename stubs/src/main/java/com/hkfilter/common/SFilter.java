// Stand-in for the hid filter SDK: derives the device's hid from the app version, cuid, the
// packaged hconfig key and the IMEI, as an uppercase hex MD5 of the joined values.
package com.hkfilter.common;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SFilter {

    private static final SFilter INSTANCE = new SFilter();

    public static SFilter get() {
        return INSTANCE;
    }

    public String hFilter(Context context, String version, String cuid, String key, String imei) {
        String joined = version + "|" + cuid + "|" + key + "|" + imei;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
