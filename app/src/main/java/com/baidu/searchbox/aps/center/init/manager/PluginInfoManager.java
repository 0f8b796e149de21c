/*
 * Builds, once at singleton creation, a map from plugin package name to minimum version out of the
 * bundled asset preset/plugin/plugin_info.json, which is a JSON array of objects with "pkg" and
 * "version" fields. getMinVersionByPackageName answers from that map. A missing asset or malformed
 * JSON leaves the map empty, so every lookup returns -1.
 */
package com.baidu.searchbox.aps.center.init.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.baidu.searchbox.aps.base.utils.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginInfoManager {
    private static volatile PluginInfoManager sInstance;
    private Context mContext;

    private static final String FILE_INFO_DIR = "preset/plugin";
    private static final String FILE_NAME = "plugin_info.json";
    private static final int FILE_STREAM_BUFFER_SIZE = 8 * 1024;
    private static final String TAG_PKG_NAME = "pkg";
    private static final String TAG_PKG_VERSION = "version";

    /**
     * Filled only from the constructor and never changed after that.
     */
    private Map<String, Long> mMinVersionMap;

    public static PluginInfoManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginInfoManager(context);
                }
            }
        }
        return sInstance;
    }

    private PluginInfoManager(Context context) {
        mContext = context.getApplicationContext();
        mMinVersionMap = new HashMap<>();
        // Runs in the constructor, so the first getInstance call reads and parses the asset on the
        // calling thread.
        loadInfoFile();
    }

    private void loadInfoFile() {
        JSONArray jsonArray = null;
        StringBuilder builder;
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            inputStream = mContext.getAssets().open(FILE_INFO_DIR + File.separator + FILE_NAME);
            builder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(inputStream, Xml.Encoding.UTF_8.toString()),
                    FILE_STREAM_BUFFER_SIZE);
            String line;
            // readLine drops line breaks, so the lines are joined with no separator before
            // parsing.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            String content = builder.toString();
            // The whole array parses before any entry is stored, so a malformed file adds nothing
            // to the map.
            jsonArray = new JSONArray(content);
            parseInfo(jsonArray);
        } catch (IOException e) {
            // ignore
        } catch (JSONException e) {
            // ignore
        } finally {
            CommonUtils.closeSafely(inputStream);
            CommonUtils.closeSafely(reader);
        }
    }

    private void parseInfo(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            // Entries that are not objects, or whose "pkg" is missing or empty, are skipped.
            if (object == null) {
                continue;
            }
            String pkgName = object.optString(TAG_PKG_NAME);
            if (TextUtils.isEmpty(pkgName)) {
                continue;
            }
            // optInt gives 0 for a missing or non-numeric version. Duplicate package names keep
            // the last value: [{"pkg":"a","version":5},{"pkg":"a","version":3}] maps "a" to 3.
            long version = object.optInt(TAG_PKG_VERSION);
            mMinVersionMap.put(pkgName, version);
        }
    }

    public long getMinVersionByPackageName(String packageName) {
        if (mMinVersionMap == null) {
            return -1;
        }
        // Unknown names, including null, which is never stored, return -1; this keeps them apart
        // from a stored version of 0.
        if (!mMinVersionMap.containsKey(packageName)) {
            return -1;
        }
        return mMinVersionMap.get(packageName);
    }
}
