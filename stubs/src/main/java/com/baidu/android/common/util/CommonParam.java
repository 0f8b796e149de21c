package com.baidu.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.android.common.security.MD5Util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the CUID SDK: a stable device id for this installation, the upper-case MD5 of the
 * Android id (or of a random id kept in preferences where the Android id is missing).
 */
public class CommonParam {
    private static final String PREFS = "cuid_stand_in";
    private static final String KEY_SEED = "seed";
    private static String sCuid;

    public static synchronized String getCUID(Context context) {
        if (sCuid == null) {
            String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(seed)) {
                SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                seed = sp.getString(KEY_SEED, null);
                if (seed == null) {
                    seed = UUID.randomUUID().toString();
                    sp.edit().putString(KEY_SEED, seed).apply();
                }
            }
            sCuid = MD5Util.toMd5(seed.getBytes(StandardCharsets.UTF_8), true);
        }
        return sCuid;
    }
}
