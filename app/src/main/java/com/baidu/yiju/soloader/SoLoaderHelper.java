/*
 * Tracks the download and loading of one resource package described by a ResConfig, and tells
 * java.util.Observable observers when loading ends. init configures a SysSoLoader with a
 * network-loaded entry for every listed file and with a completion callback. tryLoad then starts a
 * load only when no load is running, the package is not yet loaded and the network is available.
 * Observers receive null on success, and true on failure or when no network is available. A helper
 * marked empty counts as both loaded and initialized, and never loads anything.
 */
package com.baidu.yiju.soloader;

import android.content.Context;

import com.baidu.hao123.framework.utils.NetworkUtil;
import com.baidu.haokan.soloader.OnLoadCallback;
import com.baidu.haokan.soloader.SoInfo;
import com.baidu.haokan.soloader.sopathadder.SysSoLoader;
import com.baidu.haokan.soloader.sopathadder.SystemLoadConfig;

import common.network.util.SoLoaderDownloader;

import java.io.File;
import java.util.Observable;

public class SoLoaderHelper extends Observable {

    private static final int LOAD_STATE_NONE = 1; // 初始状态
    private static final int LOAD_STATE_LOADING = 2; // 正在加载
    private static final int LOAD_STATE_SUCCESS = 3; // 加载成功
    private static final int LOAD_STATE_FAILED = 4; // 加载失败

    /**
     * Holds one of the LOAD_STATE constants; only LOADING blocks tryLoad, so a FAILED load can be
     * retried.
     */
    private int sLoadState;
    private SysSoLoader mSoLoader = null;
    private Context mContext;
    private ResConfig mResConfig;
    private SoLoaderDownloader mDownloader;
    /**
     * Marks a package with no manifest entry; isLoaded and isInitialized both report true for it.
     */
    private boolean mEmpty = false;

    public SoLoaderHelper(Context context, ResConfig resConfig) {
        // With null arguments nothing is set up, so mSoLoader stays null until init is called.
        if (context != null && resConfig != null) {
            init(context, resConfig);
        }
    }

    public void init(Context context, ResConfig resConfig) {

        mContext = context;
        mResConfig = resConfig;
        mEmpty = false;
        sLoadState = LOAD_STATE_NONE;
        mDownloader = new SoLoaderDownloader(mContext);
        mSoLoader = new SysSoLoader(context);
        mSoLoader.setFileDownloader(mDownloader);

        String[] files = mResConfig.getFiles();
        for (String file : files) {
            mSoLoader.addConfig(new NetworkConfig(file));
        }

        mSoLoader.setOnLoadCallback(new OnLoadCallback() {
            @Override
            public void onLoadComplete(boolean success) {
                // setChanged is required because Observable.notifyObservers does nothing unless
                // the object is marked changed.
                setChanged();
                if (success) {
                    sLoadState = LOAD_STATE_SUCCESS;
                    notifyObservers(null);
                } else {
                    // The state becomes FAILED only after the observers have run, so during
                    // notification it still reads LOADING.
                    notifyObservers(true);
                    sLoadState = LOAD_STATE_FAILED;
                }
            }
        });

        // If the loader already reports the URL as loaded, the helper starts in SUCCESS.
        if (isLoaded()) {
            sLoadState = LOAD_STATE_SUCCESS;
        }

    }

    public void initAsEmpty() {
        mEmpty = true;
    }

    /**
     * 所需SO是否加载过，可以通过该方法判断
     */
    public boolean isLoaded() {
        if (mEmpty) {
            return true;
        }

        if (mSoLoader == null) {
            return false;
        }
        return mSoLoader.isLoaded(mResConfig.getUrl());
    }

    /**
     * 尝试加载，如果之前没有加载过，则加载，同时该方法也可以用来恢复加载失败的资源
     */
    public void tryLoad() {
        if (mSoLoader == null) {
            return;
        }

        if (sLoadState == LOAD_STATE_LOADING) {
            return;
        }

        if (isLoaded()) {
            return;
        }

        if (NetworkUtil.isNetworkAvailable(mContext)) {
            loadSo();
        } else {
            // Without a network the load is skipped, and observers get the same true value as for
            // a failed load.
            setChanged();
            notifyObservers(true);
        }
    }

    private void loadSo() {
        if (mEmpty) {
            return;
        }

        sLoadState = LOAD_STATE_LOADING;
        // The manifest's MD5 is attached to the SoInfo alongside the URL.
        SoInfo soInfo = new SoInfo(mResConfig.getUrl());
        soInfo.mFileMd5 = mResConfig.getMd5();
        mSoLoader.load(soInfo);
    }

    /**
     * @return 资源所在的目录，注意本方法本身不会检查so是否下完了，调用者要事先调用{@link #isLoaded()}判断是否能使用
     */
    public File getLibDir() {
        if (mEmpty) {
            return null;
        }

        // Resolves to soDir/<version>/res, where the version comes from the URL through
        // SoInfo.getResVersionFromUrl; empty helpers return null instead.
        String resVersionFromUrl = SoInfo.getResVersionFromUrl(mResConfig.getUrl());
        File soUrlDir = new File(mSoLoader.getConfig().getSoDir(), resVersionFromUrl);
        return new File(soUrlDir, "res");
    }

    public SoLoaderDownloader getDownloader() {
        return mDownloader;
    }

    public String getName() {
        return mResConfig.getName();
    }

    public boolean isInitialized() {
        if (mEmpty) {
            return true;
        }

        return mSoLoader != null;
    }

    private static class NetworkConfig extends SystemLoadConfig {
        private String mFileName;

        public NetworkConfig(String fileName) {
            mFileName = fileName;
        }

        @Override
        public String getSoFileName() {
            return mFileName;
        }

        @Override
        public boolean isLoadFromNetwork() {
            return true;
        }
    }

}
