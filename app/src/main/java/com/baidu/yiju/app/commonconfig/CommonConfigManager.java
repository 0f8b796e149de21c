/*
 * Fetches the server config, stores it on disk and feeds it to CommonConfigDispather.
 * fetchCommonConfig posts the sys/update request built by makePostParams. Its response callback
 * dispatches the data section, saves the server timestamp and rewrites the cache file.
 * updateCommonConfig replays the cached file through the delayed handlers on a pool thread; if
 * that fails it zeroes the timestamp, so the next response also goes to the delayed handlers.
 * removeCache deletes the cache file unless a response has already rewritten it in this process.
 */
package com.baidu.yiju.app.commonconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.hao123.framework.utils.FileUtils;
import com.baidu.hao123.framework.utils.PreferenceUtils;
import com.baidu.haokan.push.utils.PushUtils;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.indexpop.IHomeIndexPopProvider;
import com.baidu.yiju.app.indexpop.PopProviderManager;
import com.baidu.yiju.app.preference.Preference;
import com.baidu.yiju.utils.CommonUtil;

import common.abtest.SidsManager;
import common.db.ThreadPool;
import common.db.ThreadRunnable;
import common.lbs.LocationManager;
import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonConfigManager {
    public static final String COMMON_CONFIG_CACH_FILE = "config_cache.txt";
    private static volatile CommonConfigManager sInstance;
    /**
     * Context from the first getInstance call; later calls return the same instance and ignore
     * their argument.
     */
    private Context mContext;
    /**
     * Set once a response has been written to the cache file; removeCache checks it.
     */
    private boolean mCacheUpdated = false;
    private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private CommonConfigManager(Context context) {
        this.mContext = context;
    }

    public static CommonConfigManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CommonConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new CommonConfigManager(context);
                 }
            }
        }
        return sInstance;
    }

    public void updateCommonConfig() {
        ThreadPool.get().run(new ThreadRunnable() {
            @Override
            public void run() {
                String cache = FileUtils.getStringFromCachePath(COMMON_CONFIG_CACH_FILE);
                try {
                    // Any failure from here on, including inside the handlers, is caught as
                    // Throwable, since dispatchDelayConfig runs them synchronously on this pool
                    // thread.
                    JSONObject jsonObject = new JSONObject(cache);
                    CommonConfigDispather.getInstance().dispatchDelayConfig(jsonObject);
                } catch (Throwable e) {
                    // A zero timestamp makes the next request send last_time 0, and onResponse
                    // then also runs the delayed handlers on the fresh data.
                    Preference.setCommonConfigTimestamp(0);
                }

            }
        }, "updateCommonConfig");
    }

    public void fetchCommonConfig() {
        final List<Pair<String, String>> request = makePostParams();
        MVideoRequest videoRequest = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return request;
            }

            @Override
            public String getApiName() {
                return "sys/update";
            }
        };
        MVideoCallback mVideoCallback = doCallBack();
        MVideoClient.getInstance().call(videoRequest, mVideoCallback, 1);
    }


    public void removeCache() {
        if (!mCacheUpdated) {
            // The file sits under FileUtils' cache path with the same name the response callback
            // writes.
            new File(FileUtils.getCachePath(), COMMON_CONFIG_CACH_FILE).delete();
        }
    }

    private List<Pair<String, String>> makePostParams() {
        final List<Pair<String, String>> request = new ArrayList<>();
        // last_time carries the timestamp saved from the previous response, or 0 after
        // updateCommonConfig reset it.
        request.add(Pair.create("last_time", String.valueOf(Preference.getCommonConfigTimestamp())));
        // firstupdatevisit=true is sent until a response has set the flag in onResponse.
        boolean flag = PreferenceUtils.getBoolean("firstupdatevisit", false);
        if (!flag) {
            request.add(Pair.create("firstupdatevisit", "true"));
        }
        int bindtype = Preference.getBindtype();
        // A bindtype of -1 leaves bindType out of the request.
        if (bindtype != -1) {
            request.add(Pair.create("bindType", String.valueOf(bindtype)));
        }
        // notify is 2 when push is enabled and 1 otherwise.
        request.add(Pair.create("notify",
                String.valueOf(PushUtils.isEnabled(mContext) ? 2 : 1)));
        request.add(Pair.create("screen_width",
                String.valueOf(CommonUtil.getScreenWidth(mContext))));
        request.add(Pair.create("screen_height",
                String.valueOf(CommonUtil.getScreenHeight(mContext))));

        List<IHomeIndexPopProvider> providers = PopProviderManager.getInstance().getPopProviders();
        // Each pop provider can append its own parameters; a null list adds nothing.
        for (IHomeIndexPopProvider provider : providers) {
            List<Pair<String,String>> pa = provider.builderRequestParams();
            if (pa != null) {
                request.addAll(pa);
            }
        }

        request.add(Pair.create("location", LocationManager.get(mContext).getLocationJson()));
        return request;
    }

    private MVideoCallback doCallBack() {
        return new MVideoCallback() {

            @Override
            public void onResponse(JSONObject json) {
                try {
                    // The visit flag is set before any parsing, so it stays set even if this
                    // response turns out malformed.
                    PreferenceUtils.putBoolean("firstupdatevisit", true);
                    JSONObject data = json.getJSONObject("data");
                    // The delayed handlers get server data here only when the stored timestamp is
                    // 0, as after a failed cache replay.
                    if (Preference.getCommonConfigTimestamp() == 0) {
                        CommonConfigDispather.getInstance().dispatchDelayConfig(data);
                    }
                    CommonConfigDispather.getInstance().dispatchPromptlyConfig(data);
                    // A missing timestamp throws after the handlers have already run, leaving the
                    // stored timestamp and the cache file unchanged.
                    long timeStamp = json.getLong("timestamp");
                    Preference.setCommonConfigTimestamp(timeStamp);
                    // The old file is removed before the data section, not the whole response, is
                    // written back.
                    FileUtils.removeFile(mContext, COMMON_CONFIG_CACH_FILE);
                    FileUtils.saveString2CachePath(data.toString(), COMMON_CONFIG_CACH_FILE);
                    mCacheUpdated = true;

                    // optString gives an empty string when sid is absent, so SidsManager is
                    // updated only for a non-empty value.
                    String sids = data.optString("sid");
                    if (!TextUtils.isEmpty(sids)) {
                        SidsManager.getInstance(Application.get()).setSids(sids);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored; the stored timestamp and the cache file stay as they were.
            @Override
            public void onFailure(Exception e) {
            }
        };
    }
}
