// Stand-in for the so-loader SDK's SysSoLoader. It downloads a package through the app's
// FileDownloader into <files>/soloader/<version>/, unpacks it into res/ (a zip), or keeps a single
// file there under the name of the first configured file, checks that every configured file is
// present and marks the version as loaded. On a device the SDK then adds that folder to the native
// library path; this host cannot load native code, so loadLibrary only checks that the library
// was delivered.
package com.baidu.haokan.soloader.sopathadder;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.haokan.soloader.OnLoadCallback;
import com.baidu.haokan.soloader.SoInfo;
import com.baidu.haokan.soloader.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SysSoLoader {

    private static final String LOADED_MARK = "loaded";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SysSoLoader");
        thread.setDaemon(true);
        return thread;
    });

    private final SoDirConfig mConfig;
    private final List<SystemLoadConfig> mLoadConfigs = new ArrayList<>();
    private FileDownloader mFileDownloader;
    private OnLoadCallback mOnLoadCallback;

    public SysSoLoader(Context context) {
        mConfig = new SoDirConfig(new File(context.getFilesDir(), "soloader"));
    }

    public void addConfig(SystemLoadConfig config) {
        mLoadConfigs.add(config);
    }

    public SoDirConfig getConfig() {
        return mConfig;
    }

    public FileDownloader getFileDownloader() {
        return mFileDownloader;
    }

    public void setFileDownloader(FileDownloader fileDownloader) {
        mFileDownloader = fileDownloader;
    }

    public OnLoadCallback getOnLoadCallback() {
        return mOnLoadCallback;
    }

    public void setOnLoadCallback(OnLoadCallback onLoadCallback) {
        mOnLoadCallback = onLoadCallback;
    }

    public boolean isLoaded(String url) {
        return readMark(url) != null;
    }

    public boolean isLoaded(SoInfo soInfo) {
        String md5 = readMark(soInfo.mFileUrl);
        return md5 != null && (TextUtils.isEmpty(soInfo.mFileMd5) || md5.equalsIgnoreCase(soInfo.mFileMd5));
    }

    /**
     * Loads in the background and reports to the OnLoadCallback.
     */
    public void load(final SoInfo soInfo) {
        EXECUTOR.execute(() -> {
            boolean success = loadNow(soInfo);
            OnLoadCallback callback = mOnLoadCallback;
            if (callback != null) {
                callback.onLoadComplete(success);
            }
        });
    }

    /**
     * Throws UnsatisfiedLinkError unless lib<name>.so was delivered by a loaded package.
     */
    public void loadLibrary(String name) {
        String fileName = "lib" + name + ".so";
        File[] versions = mConfig.getSoDir().listFiles();
        if (versions != null) {
            for (File version : versions) {
                if (new File(version, LOADED_MARK).exists() && new File(new File(version, "res"), fileName).exists()) {
                    return;
                }
            }
        }
        throw new UnsatisfiedLinkError(fileName + " not loaded");
    }

    private File versionDir(String url) {
        return new File(mConfig.getSoDir(), SoInfo.getResVersionFromUrl(url));
    }

    private String readMark(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File mark = new File(versionDir(url), LOADED_MARK);
        try {
            return mark.exists() ? new String(Files.readAllBytes(mark.toPath()), StandardCharsets.UTF_8) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private boolean loadNow(SoInfo soInfo) {
        if (isLoaded(soInfo)) {
            return true;
        }
        if (mFileDownloader == null || TextUtils.isEmpty(soInfo.mFileUrl)) {
            return false;
        }
        File dir = versionDir(soInfo.mFileUrl);
        File resDir = new File(dir, "res");
        resDir.mkdirs();
        File download = new File(dir, "package");
        if (!mFileDownloader.downloadFile(soInfo.mFileUrl, download, soInfo.mFileMd5)) {
            return false;
        }
        try {
            if (isZip(download)) {
                unzip(download, resDir);
            } else if (!mLoadConfigs.isEmpty()) {
                copy(new FileInputStream(download), new File(resDir, mLoadConfigs.get(0).getSoFileName()));
            }
            for (SystemLoadConfig config : mLoadConfigs) {
                if (config.isLoadFromNetwork() && !new File(resDir, config.getSoFileName()).exists()) {
                    return false;
                }
            }
            String md5 = soInfo.mFileMd5 == null ? "" : soInfo.mFileMd5;
            Files.write(new File(dir, LOADED_MARK).toPath(), md5.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            download.delete();
        }
    }

    private static boolean isZip(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return in.read() == 'P' && in.read() == 'K';
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    copyNoClose(in, out);
                }
            }
        }
    }

    private static void copy(InputStream in, File out) throws IOException {
        try (InputStream input = in) {
            copyNoClose(input, out);
        }
    }

    private static void copyNoClose(InputStream in, File out) throws IOException {
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        }
    }
}
