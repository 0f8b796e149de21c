// Stand-in for the plugin SDK (APS) in-memory cache of one package's plugin rows. It loads them
// from PluginControl's database on first use; PluginControl keeps it current on every write.
package com.baidu.searchbox.aps.base.db;

import android.content.Context;

import com.baidu.searchbox.aps.base.Plugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginCache {

    private static final Map<String, PluginCache> sCaches = new HashMap<>();

    private final String mPackageName;
    private final Map<Integer, Plugin> mPlugins = new HashMap<>();
    private boolean mLoaded;

    public static synchronized PluginCache getInstance(String packageName) {
        PluginCache cache = sCaches.get(packageName);
        if (cache == null) {
            cache = new PluginCache(packageName);
            sCaches.put(packageName, cache);
        }
        return cache;
    }

    private PluginCache(String packageName) {
        mPackageName = packageName;
    }

    /** Installed version, or -1 when the plugin is not installed. */
    public long getInstallVersion(Context context) {
        return version(context, Plugin.TYPE_INSTALLED);
    }

    public long getUpdateVersion(Context context) {
        return version(context, Plugin.TYPE_UPDATE);
    }

    public long getDownloadVersion(Context context) {
        return version(context, Plugin.TYPE_DOWNLOADED);
    }

    public synchronized void update(Plugin plugin) {
        mPlugins.put(plugin.type, plugin);
    }

    /** Moves the row of type oldType to newType, as PluginControl.updatePluginType does. */
    public synchronized void update(int oldType, int newType) {
        Plugin plugin = mPlugins.remove(oldType);
        if (plugin != null) {
            plugin.type = newType;
            mPlugins.put(newType, plugin);
        }
    }

    /** Copies the values shared by every row of the package (see PluginControl.getPluginCommonValue). */
    public synchronized void updateCommonValue(Plugin plugin) {
        for (Plugin cached : mPlugins.values()) {
            if (plugin.name != null) {
                cached.name = plugin.name;
            }
            if (plugin.description != null) {
                cached.description = plugin.description;
            }
            if (plugin.iconUrl != null) {
                cached.iconUrl = plugin.iconUrl;
            }
            if (plugin.installTip != null) {
                cached.installTip = plugin.installTip;
            }
            if (plugin.maxCache > 0) {
                cached.maxCache = plugin.maxCache;
            }
            if (plugin.behavior != null) {
                cached.behavior = plugin.behavior;
            }
            if (plugin.invokeMethods != null) {
                cached.invokeMethods = plugin.invokeMethods;
            }
            cached.accessable = plugin.accessable;
            cached.visible = plugin.visible;
            cached.removable = plugin.removable;
            cached.realtimeUpload = plugin.realtimeUpload;
        }
    }

    public synchronized void delete() {
        mPlugins.clear();
    }

    public synchronized void delete(int type) {
        mPlugins.remove(type);
    }

    private synchronized long version(Context context, int type) {
        if (!mLoaded) {
            mLoaded = true;
            List<Plugin> plugins = PluginControl.getInstance(context).queryPlugin(mPackageName);
            for (Plugin plugin : plugins) {
                mPlugins.put(plugin.type, plugin);
            }
        }
        Plugin plugin = mPlugins.get(type);
        return plugin == null ? -1 : plugin.version;
    }
}
