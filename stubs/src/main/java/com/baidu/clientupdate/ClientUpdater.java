package com.baidu.clientupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;

/**
 * Stand-in for the client-update SDK. Its update server can't be had, so a check answers, on a
 * background thread as the SDK does, that the installed version is the newest (status "0").
 */
public class ClientUpdater {
    private static ClientUpdater sInstance;

    private final Context mContext;
    private boolean mUseCFG;
    private boolean mUseRSA;
    private boolean mDownloadPublicKey;
    private String mOsName;
    private String mTypeId;
    private String mFrom;
    private String mOsBranch;
    private String mTime;

    private ClientUpdater(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ClientUpdater getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClientUpdater(context);
        }
        return sInstance;
    }

    public static synchronized void release() {
        sInstance = null;
    }

    public void setUseCFG(boolean useCFG) {
        mUseCFG = useCFG;
    }

    public void setUseRSA(boolean useRSA) {
        mUseRSA = useRSA;
    }

    public void setDownloadPublicKey(boolean downloadPublicKey) {
        mDownloadPublicKey = downloadPublicKey;
    }

    public void setOsName(String osName) {
        mOsName = osName;
    }

    public void setTypeId(String typeId) {
        mTypeId = typeId;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public void setOsBranch(String osBranch) {
        mOsBranch = osBranch;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public void checkUpdate(final IClientUpdaterCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ClientUpdateInfo info = new ClientUpdateInfo();
                info.mStatus = "0";
                info.mIsForceUpdate = "0";
                info.mVername = installedVersionName();
                callback.onCompleted(info, null);
            }
        }, "ClientUpdater").start();
    }

    private String installedVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
