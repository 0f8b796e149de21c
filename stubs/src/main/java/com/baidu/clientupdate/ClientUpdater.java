package com.baidu.clientupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;

import common.network.NetworkInitializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the client-update SDK. Its update server is played by the API server replacement
 * (the app's API host, API name "clientupdate/check"): a check posts the settings below and the
 * installed version on a background thread, as the SDK does, and hands the server's answer (status
 * "1" with the newer version's name, change log and download URL, else "0") to onCompleted; an
 * error answer goes to onError, a failed request to onException.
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
                JSONObject result;
                try {
                    result = check();
                } catch (IOException | JSONException | PackageManager.NameNotFoundException e) {
                    JSONObject error = new JSONObject();
                    try {
                        error.put("exception", e.toString());
                    } catch (JSONException ignored) {
                    }
                    callback.onException(error);
                    return;
                }
                JSONObject data = result.optJSONObject("data");
                if (result.optInt("errno", -1) != 0 || data == null) {
                    callback.onError(result);
                    return;
                }
                ClientUpdateInfo info = new ClientUpdateInfo();
                info.mStatus = data.optString("status");
                info.mIsForceUpdate = data.optString("isforce");
                info.mVername = data.optString("vername");
                info.mChangelog = data.optString("changelog");
                info.mDownurl = data.optString("downurl");
                callback.onCompleted(info, null);
            }
        }, "ClientUpdater").start();
    }

    private JSONObject check() throws IOException, JSONException, PackageManager.NameNotFoundException {
        PackageInfo installed = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        byte[] form = new Uri.Builder()
                .appendQueryParameter("package", installed.packageName)
                .appendQueryParameter("versionname", installed.versionName)
                .appendQueryParameter("versioncode", String.valueOf(installed.versionCode))
                .appendQueryParameter("osname", mOsName)
                .appendQueryParameter("typeid", mTypeId)
                .appendQueryParameter("from", mFrom)
                .appendQueryParameter("osbranch", mOsBranch)
                .appendQueryParameter("time", mTime)
                .build().getEncodedQuery().getBytes(StandardCharsets.UTF_8);
        URL url = new URL(NetworkInitializer.getApiHost() + "/" + NetworkInitializer.PATH_PREFIX + "/clientupdate/check");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form);
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }
}
