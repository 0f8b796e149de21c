// Stand-in for the package service (PMS) SDK: the package server and its downloader. The server's
// package list is the data file pms/packages.json of the stand-in; a fetch answers each channel
// from it, and a download writes a package file without code: a zip with the manifest naming the
// package and an empty assets folder, which the platform's package manager opens.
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
     * Reports start, progress in steps of the listed size and success once the package file is
     * at packageInfo.filePath; a package the server does not list or a missing path fails.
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
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
                    out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                    out.write(manifest(packageInfo.packageName));
                    out.putNextEntry(new ZipEntry("assets/"));
                    out.closeEntry();
                }
            } catch (IOException e) {
                callback.onDownloadError(packageInfo, new ErrorInfo(ERROR_FILE, e.getMessage()));
                return;
            }
            callback.onDownloadSuccess(packageInfo, null);
        });
    }

    /**
     * The manifest <manifest package="packageName"/> in Android's binary XML: the document chunk,
     * a string pool of UTF-16 strings, the start tag with its one string attribute, the end tag.
     */
    private static byte[] manifest(String packageName) {
        String[] strings = {"manifest", "package", packageName};
        int poolSize = 28 + 4 * strings.length;
        for (String string : strings) {
            poolSize += 2 * string.length() + 4;
        }
        poolSize = (poolSize + 3) & ~3;
        ByteBuffer xml = ByteBuffer.allocate(8 + poolSize + 56 + 24).order(ByteOrder.LITTLE_ENDIAN);
        xml.putShort((short) 0x0003).putShort((short) 8).putInt(xml.capacity());
        xml.putShort((short) 0x0001).putShort((short) 28).putInt(poolSize).putInt(strings.length)
                .putInt(0).putInt(0).putInt(28 + 4 * strings.length).putInt(0);
        int offset = 0;
        for (String string : strings) {
            xml.putInt(offset);
            offset += 2 * string.length() + 4;
        }
        for (String string : strings) {
            xml.putShort((short) string.length());
            for (char c : string.toCharArray()) {
                xml.putChar(c);
            }
            xml.putShort((short) 0);
        }
        xml.position(8 + poolSize);
        // start tag: line 1, no comment, no namespace, name 0, one attribute (package = string 2)
        xml.putShort((short) 0x0102).putShort((short) 16).putInt(56).putInt(1).putInt(-1)
                .putInt(-1).putInt(0).putShort((short) 20).putShort((short) 20).putShort((short) 1)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(-1).putInt(1).putInt(2).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(2);
        xml.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(0);
        return xml.array();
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
