// Stand-in for the plugin SDK (APS) network manager: the package service channel of the plugins.
// What the channel receives is kept as the plugins' offered updates, and the update listeners are
// told about it.
package com.baidu.searchbox.aps.center.net.manager;

import android.content.Context;

import com.baidu.searchbox.pms.bean.DegradeData;
import com.baidu.searchbox.pms.bean.ErrorInfo;
import com.baidu.searchbox.pms.bean.PackageInfo;
import com.baidu.searchbox.pms.bean.ResultData;
import com.baidu.searchbox.pms.callback.PackageCallback;
import com.baidu.searchbox.pms.init.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PluginNetManager {

    public interface UpdateListener {
        void onUpdated();
    }

    private static volatile PluginNetManager sInstance;

    private final List<UpdateListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<PackageInfo> mUpdates = new ArrayList<>();
    private RequestParams.Channel mChannel;

    public static PluginNetManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginNetManager.class) {
                if (sInstance == null) {
                    sInstance = new PluginNetManager();
                }
            }
        }
        return sInstance;
    }

    public void addUpdateListener(UpdateListener listener) {
        mListeners.add(listener);
    }

    public void setPresetPluginInitFinish() {
        // The stand-in's package service has no preset phase to wait for.
    }

    /** Packages the service offered in its last answer (added or updated). */
    public synchronized List<PackageInfo> getUpdates() {
        return new ArrayList<>(mUpdates);
    }

    public synchronized RequestParams.Channel getPluginChannel() {
        if (mChannel == null) {
            mChannel = new RequestParams.Channel().setCallback(new PackageCallback() {
                @Override
                public void onResultData(ResultData resultData) {
                    if (resultData == null) {
                        return;
                    }
                    synchronized (PluginNetManager.this) {
                        mUpdates.clear();
                        mUpdates.addAll(resultData.addList);
                        mUpdates.addAll(resultData.updateList);
                    }
                    for (UpdateListener listener : mListeners) {
                        listener.onUpdated();
                    }
                }

                @Override
                public void onFetchError(ErrorInfo errorInfo) {
                }

                @Override
                public void onDegradeData(DegradeData degradeData) {
                }
            });
        }
        return mChannel;
    }
}
