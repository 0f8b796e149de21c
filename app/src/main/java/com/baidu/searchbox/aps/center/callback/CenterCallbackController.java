/*
 * Resolves the implementations the plugin center calls back into and keeps them on one
 * process-wide instance. Each getter is synchronized and looks up its class only while its field
 * is null. The lookup reads a class name from the application meta-data returned by PluginManager
 * and creates it through its no-argument constructor. When that lookup yields nothing, most
 * getters fall back to a built-in default. The request-params getter has no fallback and can
 * return null. The download and PMS getters fall back to library singletons and throw only if
 * those are null too.
 */
package com.baidu.searchbox.aps.center.callback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.baidu.searchbox.aps.base.PluginManager;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;
import com.baidu.searchbox.aps.center.callback.impl.PluginNetCallbackImpl;
import com.baidu.searchbox.aps.center.callback.impl.PresetCallbackImpl;
import com.baidu.searchbox.aps.center.callback.impl.TargetActivatorCallbackImpl;
import com.baidu.searchbox.aps.center.callback.impl.UICallbackImpl;
import com.baidu.searchbox.pms.download.DownloadManager;
import com.baidu.searchbox.pms.download.IDownloadManager;
import com.baidu.searchbox.pms.init.IPmsManager;
import com.baidu.searchbox.pms.init.PmsManager;

public class CenterCallbackController {

    public static final String META_DATA_DOWNLOAD_MANAGER = "aps.plugin.callback.download_manager";
    public static final String META_DATA_PMS_MANAGER = "aps.plugin.callback.pms_manager";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile CenterCallbackController sInstance;
    private Context mAppContext;

    private PresetCallback mPresetCallback;
    private TargetActivatorCallback mActivatorCallback;
    private UICallback mUICallback;
    private PluginParseCallback mPluginNetCallback;
    private RequestParamsCallback mRequestParamsCallback;
    private IDownloadManager mDownloadManager;
    private IPmsManager mPmsManager;

    /**
     * Only the first caller's context is used; context arguments on later calls are ignored.
     */
    public static CenterCallbackController getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CenterCallbackController.class) {
                if (sInstance == null) {
                    sInstance = new CenterCallbackController(context);
                }
            }
        }
        return sInstance;
    }

    private CenterCallbackController(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not pin an activity.
        mAppContext = context.getApplicationContext();
    }

    /**
     * Reads the class name under key "aps.plugin.callback.preset". The class must have a public
     * no-argument constructor. If it does not implement PresetCallback, the cast throws
     * ClassCastException, which no catch here handles.
     */
    public synchronized PresetCallback getPresetCallback() {
        if (mPresetCallback == null) {
            try {
                ApplicationInfo info = PluginManager.getApplicationInfoWithMetaData();
                if (info != null && info.metaData != null) {
                    String classStr = info.metaData.getString("aps.plugin.callback.preset");
                    if (!TextUtils.isEmpty(classStr)) {
                        Class forName = Class.forName(classStr);
                        if (forName != null) {
                            Object callback = forName.newInstance();
                            mPresetCallback = (PresetCallback) callback;
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // Reflection failures print only in debug builds; in any build the method then
                // continues to the default implementation.
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (InstantiationException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        // Also covers missing meta-data and an empty class name. Once set, the field is never
        // null, so the meta-data is not read again.
        if (mPresetCallback == null) {
            mPresetCallback = new PresetCallbackImpl();
        }
        return mPresetCallback;
    }

    /**
     * Same lookup-then-default pattern as getPresetCallback, under key
     * "aps.plugin.callback.activator", with TargetActivatorCallbackImpl as the default.
     */
    public synchronized TargetActivatorCallback getActivatorCallback() {
        if (mActivatorCallback == null) {
            try {
                ApplicationInfo info = PluginManager.getApplicationInfoWithMetaData();
                if (info != null && info.metaData != null) {
                    String classStr = info.metaData.getString("aps.plugin.callback.activator");
                    if (!TextUtils.isEmpty(classStr)) {
                        Class forName = Class.forName(classStr);
                        if (forName != null) {
                            Object callback = forName.newInstance();
                            mActivatorCallback = (TargetActivatorCallback) callback;
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (InstantiationException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        if (mActivatorCallback == null) {
            mActivatorCallback = new TargetActivatorCallbackImpl();
        }
        return mActivatorCallback;
    }

    /**
     * Same pattern under key "aps.plugin.callback.ui", with UICallbackImpl as the default.
     */
    public synchronized UICallback getUICallback() {
        if (mUICallback == null) {
            try {
                ApplicationInfo info = PluginManager.getApplicationInfoWithMetaData();
                if (info != null && info.metaData != null) {
                    String classStr = info.metaData.getString("aps.plugin.callback.ui");
                    if (!TextUtils.isEmpty(classStr)) {
                        Class forName = Class.forName(classStr);
                        if (forName != null) {
                            Object callback = forName.newInstance();
                            mUICallback = (UICallback) callback;
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (InstantiationException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } catch (IllegalAccessException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        if (mUICallback == null) {
            mUICallback = new UICallbackImpl();
        }
        return mUICallback;
    }

    /**
     * Returns null when no class is declared under "aps.plugin.callback.parse", and it retries the
     * lookup on every such call. It shares its field with getPluginParseCallback, so after that
     * method has stored the default, this method returns the default as well.
     */
    public synchronized PluginParseCallback getPluginParseCallbackExt() {
        if (mPluginNetCallback == null) {
            mPluginNetCallback = (PluginParseCallback) newInstance("aps.plugin.callback.parse");
        }
        return mPluginNetCallback;
    }

    public synchronized PluginParseCallback getPluginParseCallback() {
        // Writes through the shared field, so the first configured or default instance is cached
        // for both getters.
        mPluginNetCallback = getPluginParseCallbackExt();
        if (mPluginNetCallback == null) {
            mPluginNetCallback = new PluginNetCallbackImpl();
        }
        return mPluginNetCallback;
    }

    /**
     * There is no default here, so callers must handle null. While the field is null, each call
     * repeats the meta-data lookup.
     */
    public synchronized RequestParamsCallback getRequestParamsCallback() {
        if (mRequestParamsCallback == null) {
            mRequestParamsCallback = (RequestParamsCallback) newInstance("aps.plugin.callback.params");
        }
        return mRequestParamsCallback;
    }

    /**
     * Resolution order is the meta-data class, then DownloadManager.getInstance(), then an
     * exception. A later call never replaces a cached non-null manager.
     */
    public synchronized IDownloadManager getDownloadManager() {
        if (mDownloadManager == null) {
            mDownloadManager = (IDownloadManager) newInstance(META_DATA_DOWNLOAD_MANAGER);
        }
        if (mDownloadManager == null) {
            mDownloadManager = DownloadManager.getInstance();
        }
        if (mDownloadManager == null) {
            // throwNoImplException always throws, so the return below is reached only with a
            // non-null manager.
            throwNoImplException(IDownloadManager.class.getName(), META_DATA_DOWNLOAD_MANAGER);
        }
        return mDownloadManager;
    }

    /**
     * Same three-step order as getDownloadManager, ending with PmsManager.getInstance() and then
     * an exception.
     */
    public synchronized IPmsManager getPmsManager() {
        if (mPmsManager == null) {
            mPmsManager = (IPmsManager) newInstance(META_DATA_PMS_MANAGER);
        }
        if (mPmsManager == null) {
            mPmsManager = PmsManager.getInstance();
        }
        if (mPmsManager == null) {
            throwNoImplException(IPmsManager.class.getName(), META_DATA_PMS_MANAGER);
        }
        return mPmsManager;
    }

    /**
     * Builds a two-line message naming the interface and the meta-data key to declare, for example
     * "No implement for <interface name>" followed by "you should declare
     * aps.plugin.callback.pms_manager in AndroidManifest.xml".
     */
    private void throwNoImplException(String name, String metaDataKey) {
        StringBuilder message = new StringBuilder()
                .append("No implement for ")
                .append(name)
                .append("\n")
                .append("you should declare ")
                .append(metaDataKey)
                .append(" in AndroidManifest.xml")
                .append("\n");
        throw new RuntimeException(message.toString());
    }

    /**
     * Returns null when the application info, its meta-data or the named value is missing or
     * empty, and also for the three caught reflection failures. Any exception thrown by the
     * class's constructor still reaches the caller.
     */
    private Object newInstance(String metaDataKey) {
        try {
            ApplicationInfo info = PluginManager.getApplicationInfoWithMetaData();
            if (info != null && info.metaData != null) {
                String classStr = info.metaData.getString(metaDataKey);
                if (!TextUtils.isEmpty(classStr)) {
                    Class forName = Class.forName(classStr);
                    if (forName != null) {
                        return forName.newInstance();
                    }

                }
            }
        } catch (ClassNotFoundException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        } catch (InstantiationException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            if (BaseConfiger.isDebug()) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
