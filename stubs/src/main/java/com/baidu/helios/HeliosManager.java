package com.baidu.helios;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Helios device-id SDK. The OAID comes from the phone maker's id service, which
 * a host here does not have; the stand-in hands out one random id per installation, kept in a
 * preferences file.
 */
public class HeliosManager {
    private static final String PREFS = "helios_ids";
    private static final String KEY_OID = "oid";
    private static HeliosManager sInstance;

    private final SharedPreferences mPrefs;

    private HeliosManager(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized HeliosManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HeliosManager(context);
        }
        return sInstance;
    }

    public void requestOid(OnGetIdResultCallback<String> callback) {
        String oid;
        synchronized (this) {
            oid = mPrefs.getString(KEY_OID, "");
            if (oid.isEmpty()) {
                oid = UUID.randomUUID().toString();
                mPrefs.edit().putString(KEY_OID, oid).apply();
            }
        }
        if (callback != null) {
            callback.onResult(oid, null);
        }
    }

    /**
     * The id of the last requestOid, or "" before the first.
     */
    public String getLastCachedOid() {
        return mPrefs.getString(KEY_OID, "");
    }
}
