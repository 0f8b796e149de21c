/*
 * Supplies an auth token to the game bridge. getToken answers from mCachedToken when it is set;
 * otherwise it requests the auth/token API and reports the token, or null, through ICallback. Each
 * successful response's data object is also written to token.json in the app cache directory, and
 * readFromCache parses that file back.
 */
package com.baidu.yiju.app.feature.audioroom.game;

import android.os.AsyncTask;
import android.util.Pair;

import com.baidu.searchbox.common.runtime.AppRuntime;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;
import common.network.util.WriteToFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class TokenManager {
    private static String mCachedToken;

    private static void writeToCache(JSONObject data) {
        // WriteToFile runs on the shared AsyncTask thread pool with the JSON text and the target
        // file, so the response callback does not wait on disk.
        new WriteToFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.toString(), getCacheFile());
    }

    static {
        readFromCache();
        // the token read from the cache file is discarded on startup
        mCachedToken = null;
    }

    private static void readFromCache() {
        try (FileInputStream is = new FileInputStream(getCacheFile())) {
            // available() sizes the buffer. Any failure to open, read or parse the file is
            // ignored, leaving mCachedToken unchanged.
            byte[] data = new byte[is.available()];
            is.read(data);
            JSONObject json = new JSONObject(new String(data));

            int expireTime = json.optInt("expire_time", 0);
            if (System.currentTimeMillis() > expireTime) {
                mCachedToken = null;
                return;
            }

            mCachedToken = json.optString("token", null);
        } catch (Exception ignored) {
        }
    }

    private static File getCacheFile() {
        return new File(AppRuntime.getAppContext().getCacheDir(), "token.json");
    }

    public interface ICallback {
        void onToken(String token);
    }

    public static void getToken(final ICallback callback) {
        if (mCachedToken != null) {
            // A cached token is delivered synchronously, before getToken returns.
            callback.onToken(mCachedToken);
            return;
        }

        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return Collections.emptyList();
            }

            @Override
            public String getApiName() {
                return "auth/token";
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject json) {
                // A missing "data" or "token" throws here and is routed to onFailure, so a
                // malformed response reaches the callback as null.
                try {
                    JSONObject data = json.getJSONObject("data");
                    writeToCache(data);
                    callback.onToken(data.getString("token"));
                } catch (Exception e) {
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception ignored) {
                callback.onToken(null);
            }
        });
    }
}
