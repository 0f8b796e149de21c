/*
 * Routes sections of the server config JSON to per-key handlers that parse them into preferences
 * and other app state. The singleton's constructor fills two insertion-ordered maps from key to
 * callback. dispatchPromptlyConfig runs the prompt handlers on the caller's thread, while
 * dispatchDelayConfig runs the delayed ones off the main thread. For each registered key,
 * dispatchConfig takes that key's value from the JSON, turns it into a string and calls the
 * handler, so sections with no handler are ignored. CommonConfigManager feeds it both fresh server
 * responses and the cached copy on disk.
 */
package com.baidu.yiju.app.commonconfig;

import android.text.TextUtils;

import com.baidu.yiju.app.feature.news.entity.MessageBanEntity;
import com.baidu.yiju.app.feature.teenager.TeenagerModeConfig;
import com.baidu.yiju.app.indexpop.IHomeIndexPopProvider;
import com.baidu.yiju.app.indexpop.PopProviderManager;
import com.baidu.yiju.app.preference.AudioRoomPreference;
import com.baidu.yiju.app.preference.GamePreference;
import com.baidu.yiju.app.preference.GroupPreference;
import com.baidu.yiju.app.preference.IndexPreference;
import com.baidu.yiju.app.preference.SharePreference;
import com.baidu.yiju.app.scheme.matcher.ExternalSchemeMatcher;
import com.baidu.yiju.pyramid.SapiConfig;
import com.baidu.yiju.utils.HandlerUtil;

import common.db.ThreadPool;
import common.db.ThreadRunnable;
import common.network.mvideo.MVideoClient;
import common.network.sign.Signer;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Config 回调中心
 */
public class CommonConfigDispather {

    private static final String TAG = "CommonConfigDispather";
    /**
     * 需要立即解析的配置信息
     */
    private static final String KEY_CONFIG_SCHEME_WHITE_LIST = "scheme_white_list";
    private static final String KEY_INDEX_CONFIG = "home";

    private static final String KEY_BAN_INFO = "ban_info";

    private static final String KEY_TEENAGER_MODE_CONFIG = "teenager_mode_conf";
    private static final String KEY_MAINTENANCE = "maintenance";

    private static final String KEY_GROUP = "group";
    private static final String KEY_TOURIST_CONF = "tourist_conf";
    private static final String KEY_SHARE = "share";
    private static final String KEY_AUDIO_ROOM = "audio_room";
    private static final String KEY_DYNAMIC_TOKEN = "dynamic_token";


    private static volatile CommonConfigDispather sInstance;
    /**
     * Handlers run by dispatchDelayConfig; LinkedHashMap keeps registration order for dispatch.
     */
    private HashMap<String, ICommonConfigCallback> mDelayListeners;
    /**
     * Handlers run by dispatchPromptlyConfig, in the order initConfigArriveListener registers
     * them.
     */
    private HashMap<String, ICommonConfigCallback> mPromptlyListeners;

    private void initConfigArriveListener() {
        addPromptlyListener(KEY_INDEX_CONFIG, new ICommonConfigCallback() {
            @Override
            public void onConfigArrive(String config) {
                // 解析全局数据存储 (IndexConfig)
                IndexPreference.parseIndexConfig(config);
            }
        });
        addPromptlyListener(KEY_TEENAGER_MODE_CONFIG, new ICommonConfigCallback() {
            @Override
            public void onConfigArrive(String config) {
                // 青少年模式各种配置的文案开关
                TeenagerModeConfig.parseTeenagerConfig(config);
            }
        });

        // One handler per pop provider, under the provider's own key. A provider key equal to any
        // other registered key makes addListener throw during construction. Providers are read
        // once when the singleton is built.
        for (final IHomeIndexPopProvider provider : PopProviderManager.getInstance().getPopProviders()) {
            addPromptlyListener(provider.key(), new ICommonConfigCallback() {
                @Override
                public void onConfigArrive(String config) {
                    // A value that is not a JSON object is dropped silently, and the provider
                    // receives nothing.
                    try {
                        PopProviderManager.getInstance().popUpdateDataReceived(provider.key(),
                                new JSONObject(config));
                    } catch (JSONException e) {
                        // no-op
                    }
                }
            });
        }

        addPromptlyListener(KEY_CONFIG_SCHEME_WHITE_LIST, new ICommonConfigCallback() {
            @Override
            public void onConfigArrive(String config) {
                ExternalSchemeMatcher.applyWhiteList(config);
            }
        });

        // 请求签名库的下载地址与校验值
        addPromptlyListener(KEY_DYNAMIC_TOKEN, new ICommonConfigCallback() {
            @Override
            public void onConfigArrive(String config) {
                // The section is applied only when the client's signer is a Signer; other signer
                // types ignore it.
                if (MVideoClient.getInstance().getSigner() instanceof Signer) {
                    ((Signer) MVideoClient.getInstance().getSigner()).applyConfig(config);
                }
            }
        });


        // 解析禁言信息存储
        addPromptlyListener(KEY_BAN_INFO, new ICommonConfigCallback() {
            @Override
            public void onConfigArrive(String config) {
                MessageBanEntity.parseUpdateData(config);
            }
        });

        // 解析配置数据路由开启关闭信息
        addPromptlyListener(KEY_MAINTENANCE, new ICommonConfigCallback() {
            @Override
            public void onConfigArrive(String config) {
                // Empty text returns before parsing; malformed JSON is printed and the maintenance
                // parser is not called.
                if (TextUtils.isEmpty(config)) {
                    return;
                }
                try {
                    JSONObject jConfigMaintenance = new JSONObject(config);
                    GamePreference.parseMaintenanceData(jConfigMaintenance);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 解析消息分组开关信息
        addPromptlyListener(KEY_GROUP, new ICommonConfigCallback() {
            @Override
            public void onConfigArrive(String config) {
                if (TextUtils.isEmpty(config)) {
                    return;
                }
                try {
                    JSONObject jGroupSwitch = new JSONObject(config);
                    GroupPreference.parseGroupSwitchData(jGroupSwitch);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 解析游客配置
        addPromptlyListener(KEY_TOURIST_CONF, new ICommonConfigCallback() {
            @Override
            public void onConfigArrive(String config) {
                // This section goes to SapiConfig.update as raw text, with no empty check here.
                SapiConfig.update(config);
            }
        });

        // 解析分享开关
        addPromptlyListener(KEY_SHARE, new ICommonConfigCallback() {
            @Override
            public void onConfigArrive(String config) {
                if (TextUtils.isEmpty(config)) {
                    return;
                }
                try {
                    JSONObject jConfigShare = new JSONObject(config);
                    SharePreference.parseShareData(jConfigShare);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 解析语音房开关
        addPromptlyListener(KEY_AUDIO_ROOM, new ICommonConfigCallback() {
            @Override
            public void onConfigArrive(String config) {
                if (TextUtils.isEmpty(config)) {
                    return;
                }
                try {
                    JSONObject jConfigAudioRoom = new JSONObject(config);
                    AudioRoomPreference.Companion.parseMaintenanceData(jConfigAudioRoom);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both maps must exist before the init methods run, since every registration goes through
     * addListener into them.
     */
    private CommonConfigDispather() {
        mDelayListeners = new LinkedHashMap<>();
        mPromptlyListeners = new LinkedHashMap<>();
        initConfigArriveListener();
        initInputTipsArriveConfigArriveListener();
    }

    /**
     * Double-checked lazy singleton; the lock is CommonConfigManager's class object, the same one
     * that class's getInstance uses.
     */
    public static CommonConfigDispather getInstance() {
        if (sInstance == null) {
            synchronized (CommonConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new CommonConfigDispather();
                }
            }
        }
        return sInstance;
    }

    /**
     * 需要耗时的
     */
    public void dispatchDelayConfig(final JSONObject config) {
        // Off the main thread the handlers run synchronously on the caller's thread; on the main
        // thread the work moves to ThreadPool so parsing stays off the UI thread.
        if (!HandlerUtil.isMainThread()) {
            dispatchConfig(mDelayListeners, config);
        } else {
            ThreadPool.get().run(new ThreadRunnable() {
                @Override
                public void run() {
                    dispatchConfig(mDelayListeners, config);
                }
            }, "dispatchDelayConfig");
        }
    }

    /**
     * 不耗时的
     */
    public void dispatchPromptlyConfig(final JSONObject config) {
        // Runs synchronously on the calling thread, including the main thread.
        dispatchConfig(mPromptlyListeners, config);
    }

    private void dispatchConfig(HashMap<String, ICommonConfigCallback> mDelayListeners, JSONObject config) {
        // The parameter is whichever map is passed in, not necessarily the delayed one; a null or
        // empty map means nothing to do.
        if (mDelayListeners == null || mDelayListeners.isEmpty()) {
            return;
        }
        for (String key : mDelayListeners.keySet()) {
            ICommonConfigCallback callback = mDelayListeners.get(key);
            if (callback != null) {
                try {
                    // config.get throws JSONException for a key absent from this payload, so that
                    // key is skipped after a stack trace and the loop goes on. For example, a
                    // payload holding share but no group calls the share handler with the object's
                    // JSON text and skips group.
                    callback.onConfigArrive(config.get(key).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addPromptlyListener(String key, ICommonConfigCallback callback) {
        addListener(mPromptlyListeners, key, callback);
    }

    private void removePromptlyListener(String key) {
        removeListener(mPromptlyListeners, key);
    }

    private void addDelayListener(String key, ICommonConfigCallback callback) {
        addListener(mDelayListeners, key, callback);
    }

    private void removeDelayListener(String key) {
        removeListener(mDelayListeners, key);
    }

    private void addListener(HashMap<String, ICommonConfigCallback> map, String key, ICommonConfigCallback callback) {
        if (map == null) {
            return;
        }

        // Each key may be registered once per map; a second registration throws
        // IllegalArgumentException instead of replacing the first handler.
        if (map.keySet().contains(key)) {
            throw new IllegalArgumentException("this key: \"" + key + "\" have exited");
        } else {
            map.put(key, callback);
        }
    }

    private void removeListener(HashMap<String, ICommonConfigCallback> map, String key) {
        // Removing a key that is not present does nothing.
        if (map != null && map.containsKey(key)) {
            map.remove(key);
        }
    }

    private void initInputTipsArriveConfigArriveListener() {
    }

}
