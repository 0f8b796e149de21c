/*
 * Wraps Android SharedPreferences in a lazily created singleton, and every call opens the named
 * preference file through HttpHelper.CONTEXT, so that context must be set before any call. Callers
 * pass a file name and a mode. When the preload flag is true, a string is also kept in a static
 * map of weak references, keyed by file name, mode and key joined together, and getString checks
 * that map before the disk. Clearing a key empties its reference but keeps the map entry, so the
 * next read falls back to the file.
 */
package common.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import common.network.HttpHelper;
import common.utils.CommonPreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Shared {
    /**
     * Passed straight to getSharedPreferences as the mode and also joined into the cache key, so
     * one file read with two modes gets two cache entries.
     */
    public static final int SHARED_MODE_PRIVATE = 4;
    private static final int SHARED_MODE_WORLD_READABLE = 1;
    private static final int SHARED_MODE_WORLD_WRITEABLE = 2;

    private static final String SHARED_NAME_BASE = "base_shared";

    /**
     * save flow
     */
    public static final String SAVE_FLOW = "save_flow";
    public static final String SAVE_FLOW_BIND = "save_flow_bind";
    public static final String SAVE_FLOW_BIND_INDEX = "save_flow_bind_index";
    public static final String SAVE_FLOW_BIND_TIME = "save_flow_bind_time";
    public static final String SAVE_FLOW_CDN_MAP = "save_flow_cdn_map";

    /**
     * 免流相关
     */
    public static final String FREE_FLOW_INFO = "free_flow_info";

    private static Shared mInstance;

    /**
     * Values are held weakly, so a cached string can be collected at any time, and a read then
     * goes back to SharedPreferences. For example, file base_shared, mode 4 and key user_login
     * give the key base_shared4user_login.
     */
    private static HashMap<String, WeakReference<String>> mCacheString = new HashMap<String, WeakReference<String>>();

    /**
     * The context is not kept; all file access uses HttpHelper.CONTEXT.
     */
    private Shared(Context context) {
    }

    private Shared() {
    }

    public static final String PUSH_CHANNELID = "push_channelid";

    public static final String USER_LOGIN = "user_login";
    public static final String USER_LOGIN_ICON = "user_login_icon";
    public static final String FEED_VIDEO_VSID = "feed_video_vsid";
    public static final String SNAME_LOG_EVENT_LIST = "log_event_list";

    public static final String SNAME_THUNKDER_LOG_REAL_TIME = "thunder_real_log_time";
    public static final String SNAME_THUNKDER_LOG_SHOW_LOG = "thunder_show_log";


    /**
     * Creates the instance on first use; syncInit checks again under the class lock, so racing
     * callers construct at most one.
     */
    public static Shared get() {
        if (null == mInstance) {
            syncInit();
        }

        return mInstance;
    }

    private static synchronized void syncInit() {
        if (null == mInstance) {
            mInstance = new Shared();
        }
    }

    public static Shared get(Context context) {
        if (null == mInstance) {
            syncInit(context);
        }

        return mInstance;
    }

    private static synchronized void syncInit(Context context) {
        if (null == mInstance) {
            mInstance = new Shared(context);
        }
    }

    public void putCacheString(String key, String value) {
        putString(SHARED_NAME_BASE, SHARED_MODE_PRIVATE, key, value, true);
    }

    public String getCacheString(String key, String defvalue) {
        return getString(SHARED_NAME_BASE, SHARED_MODE_PRIVATE, key, defvalue, true);
    }

    /**
     * Writes with commit, which blocks until the value is on disk, and does not touch the cache,
     * so a string cached earlier under the same name, mode and key can still be returned by
     * getString.
     */
    public void putLogString(String sname, int mode, String key, String value) {
        SharedPreferences sharedPreferences = HttpHelper.CONTEXT.getSharedPreferences(sname, mode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);

        editor.commit();
    }

    public void putString(String sname, int mode, String key, String value, boolean bPreLoad) {

        // An empty or null value is cached as the empty string, so a later cached read returns an
        // empty string, not null.
        if (bPreLoad == true) {
            if (TextUtils.isEmpty(value)) {
                mCacheString.put(sname + mode + key, new WeakReference<String>(""));
            } else {
                mCacheString.put(sname + mode + key, new WeakReference<String>(value));
            }
        }
        SharedPreferences sharedPreferences = HttpHelper.CONTEXT.getSharedPreferences(sname, mode);
        saveString(sharedPreferences, key, value);
    }


    /**
     * 保存string
     */
    private void saveString(SharedPreferences sp, String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        CommonPreferenceUtils.commitEditor(editor);
    }

    /**
     * Adds nothing to the cache, but still returns a value cached earlier by a preloading call.
     */
    public String getString(String sname, int mode, String key, String defvalue) {
        return getString(sname, mode, key, defvalue, false);
    }

    public void clearData(String key) {
        clearData(SHARED_NAME_BASE, key);
    }

    public void clearData(String sname, String key) {
        clearData(sname, SHARED_MODE_PRIVATE, key);
    }

    /**
     * Emptying the reference is enough, because getString treats an empty reference as a miss.
     */
    public void clearData(String sname, int mode, String key) {
        if (mCacheString.containsKey(sname + mode + key)) {
            mCacheString.get(sname + mode + key).clear();
        }
        SharedPreferences sharedPreferences = HttpHelper.CONTEXT.getSharedPreferences(sname, mode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

    public String getString(String sname, int mode, String key, String defvalue,
                            boolean bPreLoad) {
        // A hit returns the stored string even when defvalue differs from the default used when it
        // was cached.
        if (mCacheString.containsKey(sname + mode + key)) {
            WeakReference<String> weakReference = mCacheString.get(sname + mode + key);
            if (weakReference.get() != null) {
                return weakReference.get();
            }
        }
        SharedPreferences sharedPreferences = HttpHelper.CONTEXT.getSharedPreferences(sname, mode);
        String value = sharedPreferences.getString(key, defvalue);
        // Whatever was returned is cached, defaults included. A missing key read with default abc
        // is then answered with abc while the reference lives.
        if (bPreLoad == true) {
            if (TextUtils.isEmpty(value)) {
                mCacheString.put(sname + mode + key, new WeakReference<String>(""));
            } else {
                mCacheString.put(sname + mode + key, new WeakReference<String>(value));
            }

        }
        return value;
    }

    /**
     * Removes every key in the file but leaves mCacheString untouched, so strings still referenced
     * there can be returned by getString.
     */
    public void clearAllData(String sname, int mode) {
        SharedPreferences sharedPreferences = HttpHelper.CONTEXT.getSharedPreferences(sname, mode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * A null or empty list returns without opening the file; all removals share one editor and one
     * commit.
     */
    public void clearDataByKeyList(String sname, int mode, ArrayList<String> arrs) {
        if (arrs == null || arrs.size() < 1) {
            return;
        }
        SharedPreferences sharedPreferences = HttpHelper.CONTEXT.getSharedPreferences(sname, mode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String key : arrs) {
            if (mCacheString.containsKey(sname + mode + key)) {
                mCacheString.get(sname + mode + key).clear();
            }
            editor.remove(key);
        }
        editor.commit();
    }

    /**
     * Reads straight from the file and ignores the cache.
     */
    public Map<String, ?> getAllData(String sname, int mode) {
        SharedPreferences sharedPreferences = HttpHelper.CONTEXT.getSharedPreferences(sname, mode);
        return sharedPreferences.getAll();
    }

}
