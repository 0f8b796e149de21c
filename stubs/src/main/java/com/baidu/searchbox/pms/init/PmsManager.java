// Stand-in for the package service (PMS) SDK: the package server and its downloader. The server's
// package list is the data file pms/packages.json of the stand-in; a fetch answers each channel
// from it, and a download writes a placeholder file for the package (no code is fetched or loaded).
// On first use it fetches the channels the host registers at start (the host's IPmsContext, named
// in the manifest meta-data under the interface's name).
package com.baidu.searchbox.pms.init;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.searchbox.pms.IPmsContext;

import com.baidu.searchbox.pms.bean.ErrorInfo;
import com.baidu.searchbox.pms.bean.PackageInfo;
import com.baidu.searchbox.pms.bean.ResultData;
import com.baidu.searchbox.pms.callback.DownloadCallback;
import com.baidu.searchbox.pms.download.DownloadOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PmsManager implements IPmsManager {

    public static final int ERROR_NOT_FOUND = 2101;
    public static final int ERROR_FILE = 2102;
    private static final String CATALOGUE = "/pms/packages.json";
    private static final int PROGRESS_STEPS = 4;
    /** Run type of the fetch at start. */
    private static final String RUN_TYPE_START = "0";

    private static volatile PmsManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> new Thread(r, "pms"));
    private List<JSONObject> mCatalogue;

    public static PmsManager getInstance() {
        if (sInstance == null) {
            synchronized (PmsManager.class) {
                if (sInstance == null) {
                    sInstance = new PmsManager();
                }
            }
        }
        return sInstance;
    }

    private PmsManager() {
        mExecutor.execute(this::register);
    }

    private void register() {
        IPmsContext host = hostContext();
        if (host == null) {
            return;
        }
        RequestParams registered = host.getRegisterParams(RUN_TYPE_START);
        RequestParams allowed = new RequestParams();
        allowed.setRunType(registered.getRunType());
        for (RequestParams.Channel channel : registered.getChannelList()) {
            if (host.checkChannelAllow(channel.getChannelId(), registered.getRunType())) {
                allowed.addChannel(channel);
            }
        }
        execute(allowed);
    }

    private static IPmsContext hostContext() {
        Context context = AppRuntime.getAppContext();
        if (context == null) {
            return null;
        }
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String className = metaData == null ? null : metaData.getString(IPmsContext.class.getName());
            return className == null ? null : (IPmsContext) Class.forName(className).newInstance();
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("host context of the package service", e);
        }
    }

    /**
     * Answers every channel of the request on the worker thread: a fetch-all channel gets all
     * packages of its channel id, another one the packages it names. All of them are new here.
     */
    @Override
    public void execute(final RequestParams params) {
        mExecutor.execute(() -> {
            for (RequestParams.Channel channel : params.getChannelList()) {
                ResultData data = new ResultData();
                for (JSONObject entry : catalogue()) {
                    if (!entry.optString("channelId").equals(channel.getChannelId())) {
                        continue;
                    }
                    String name = entry.optString("packageName");
                    if (channel.isFetchAllPackages()
                            || (channel.getPackageNames() != null && channel.getPackageNames().contains(name))) {
                        data.addList.add(toPackageInfo(entry));
                    }
                }
                if (channel.getCallback() != null) {
                    channel.getCallback().onResultData(data);
                }
            }
        });
    }

    /**
     * Reports start, progress in steps of the listed size and success once the placeholder file
     * is at packageInfo.filePath; a package the server does not list or a missing path fails.
     */
    @Override
    public void download(final PackageInfo packageInfo, DownloadOptions options, final DownloadCallback callback) {
        mExecutor.execute(() -> {
            JSONObject entry = find(packageInfo.channelId, packageInfo.packageName);
            if (entry == null) {
                callback.onDownloadError(packageInfo, new ErrorInfo(ERROR_NOT_FOUND, "package not found"));
                return;
            }
            if (packageInfo.filePath == null) {
                callback.onDownloadError(packageInfo, new ErrorInfo(ERROR_FILE, "no file path"));
                return;
            }
            PackageInfo listed = toPackageInfo(entry);
            packageInfo.version = listed.version;
            packageInfo.size = listed.size;
            callback.onDownloadStart(packageInfo);
            for (int i = 1; i <= PROGRESS_STEPS; i++) {
                callback.onDownloadProgress(packageInfo, listed.size * i / PROGRESS_STEPS, listed.size);
            }
            File file = new File(packageInfo.filePath);
            File dir = file.getParentFile();
            try {
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(entry.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                callback.onDownloadError(packageInfo, new ErrorInfo(ERROR_FILE, e.getMessage()));
                return;
            }
            callback.onDownloadSuccess(packageInfo, null);
        });
    }

    private JSONObject find(String channelId, String packageName) {
        for (JSONObject entry : catalogue()) {
            if (entry.optString("packageName").equals(packageName)
                    && (channelId == null || entry.optString("channelId").equals(channelId))) {
                return entry;
            }
        }
        return null;
    }

    private static PackageInfo toPackageInfo(JSONObject entry) {
        PackageInfo info = new PackageInfo();
        info.channelId = entry.optString("channelId");
        info.packageName = entry.optString("packageName");
        info.version = entry.optLong("version");
        info.size = entry.optLong("size");
        info.md5 = entry.optString("md5", null);
        info.downloadUrl = entry.optString("downloadUrl", null);
        JSONObject extra = entry.optJSONObject("extraServer");
        info.extraServer = extra == null ? null : extra.toString();
        return info;
    }

    private synchronized List<JSONObject> catalogue() {
        if (mCatalogue == null) {
            mCatalogue = new ArrayList<>();
            try (InputStream in = PmsManager.class.getResourceAsStream(CATALOGUE)) {
                if (in != null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                    JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                    for (int i = 0; i < array.length(); i++) {
                        mCatalogue.add(array.getJSONObject(i));
                    }
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("bad " + CATALOGUE, e);
            }
        }
        return mCatalogue;
    }
}
