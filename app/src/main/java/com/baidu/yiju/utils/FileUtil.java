/*
 * Static helpers for files and storage. They check whether external storage is mounted, build the
 * DCIM/Camera and cache directories (creating them on demand), and build media file names. They
 * also copy, delete and read files into byte arrays, and hash files with MD5 through EncryptUtils.
 * Other helpers broadcast media-scan requests and open the app's details page or the system
 * settings through BaseApplication or a given Context. The methods share no mutable state, and
 * those returning a directory signal unavailable storage with an empty string or null, which
 * callers must check before use.
 */
package com.baidu.yiju.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.hao123.framework.BaseApplication;

import common.utils.EncryptUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * 一些操作文件的工具函数。
 *
 */
public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    public static final String LOCAL_STORAGE_PATH = "Camera";

    public static final String COMMENT_IMG_UPLOAD_DIR = "comment_img_upload";

    public static final String CACHE_IMAGE_PATH = "comment_cache";

    /**
     * 检测设备是否装有SDCard
     *
     * @return
     */
    public static boolean checkSDCard() {
        String flag = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only mounted storage (MEDIA_MOUNTED_READ_ONLY)
        // returns false.
        if (android.os.Environment.MEDIA_MOUNTED.equals(flag)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取系统相机文件的存放地址
     */
    public static String getSystemCameraFolder() {
        if (checkSDCard()) {
            // The path is the public DCIM directory plus "Camera", and it is returned whether or
            // not mkdirs succeeds.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getPath() + File.separator + LOCAL_STORAGE_PATH
            );
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dir.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Builds a bare file name, not a path: id "42" gives "video42.mp4".
     */
    public static String getFileSuffix(String id) {
        return "video" + id + ".mp4";
    }

    public static String getImageFileSuffix(String id) {
        return "image" + id + ".jpg";
    }

    /**
     * Shares the "image" prefix with getImageFileSuffix, so one id yields image42.jpg and
     * image42.gif, differing only by extension.
     */
    public static String getGifFileSuffix(String id) {
        return "image" + id + ".gif";
    }

    /**
     * Any existing path counts, file or directory; new File(null) throws NullPointerException,
     * which the catch turns into false.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * A missing source leaves the destination untouched. I/O failures are printed and rethrown
     * as IOException; other exceptions are printed and not rethrown.
     */
    public static void copyFile(String resource, String destination) throws IOException {
        try {

            File source = new File(resource);
            if (source.exists()) {
                InputStream inStream = new FileInputStream(resource);
                try {
                    // Opening the destination creates or truncates it; the nested finally blocks
                    // close the output before the input, and still close the input if the output
                    // fails to open.
                    FileOutputStream fs = new FileOutputStream(destination);
                    try {
                        // Copies in 1444-byte chunks and writes only byteread bytes, so a short
                        // final read is not padded.
                        byte[] buffer = new byte[1444];
                        int byteread = 0;
                        while ((byteread = inStream.read(buffer)) != -1) {
                            fs.write(buffer, 0, byteread);
                        }
                    } finally {
                        fs.close();
                    }
                } finally {
                    inStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(String path) {
        // An empty or null path and an already missing file both count as success; only a failed
        // delete or an exception returns false.
        if (TextUtils.isEmpty(path)) {
            return true;
        }

        boolean result = true;
        try {
            File f = new File(path);
            if (f.exists()) {
                result = f.delete();
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] loadDataFromStream(InputStream in) {
        if (in == null) {
            return null;
        }
        byte[] data;
        // Reads to end of stream and closes the stream in every case; a read error gives null, and
        // an empty stream gives an empty array.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1444];
            int byteread;
            while ((byteread = in.read(buffer)) != -1) {
                out.write(buffer, 0, byteread);
            }
            data = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * 根据源文件名返回对应文件的后缀，大小写敏感
     * @param name
     * @return 如1.jpg则返回.jpg
     */
    public static String getSuffix(String name) {
        if (!TextUtils.isEmpty(name)) {
            int index = name.lastIndexOf(".");
            // index > 0 ignores a leading dot and only the last dot counts: ".nomedia" gives "",
            // "a.b.jpg" gives ".jpg", and a name without a dot gives "".
            if (index > 0) {
                String suffix = name.substring(index);
                return suffix;
            }
        }

        return "";
    }

    /**
     * 根据给定的文件夹和文件后缀，生成一个临时文件的名字
     * @param dir
     * @param suffix
     * @return 默认生成的文件名字为 [时间戳]_[随机数10000以内].suffix
     */
    public static String createTempFileName(File dir, String suffix) {
        if (dir == null) {
            return null;
        }

        // Only builds the path and creates no file; the suffix must carry its own dot, as
        // getSuffix returns it, e.g. "123_42" plus ".jpg" gives "123_42.jpg" under dir.
        String tagPrefix = System.currentTimeMillis() + "_" + new Random().nextInt(10000);
        String name = tagPrefix + suffix;

        return dir.getAbsolutePath() + File.separator + name;
    }

    /**
     * 返回外部缓存目录下的上传缓存目录；外部缓存目录不可用时使用内部文件目录。
     *
     * @return 目录创建失败时返回null
     */
    public static File getUploadCacheDir() {
        File tmp = BaseApplication.get().getExternalCacheDir();
        // Falls back to getFilesDir when the external cache directory is null or does not exist.
        if (tmp == null || !tmp.exists()) {
            tmp = BaseApplication.get().getFilesDir();
        }
        File cacheDir = new File(tmp, COMMENT_IMG_UPLOAD_DIR);
        // An existing directory is reused; only a failed mkdirs yields null.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return null;
        }
        return cacheDir;
    }

    /*
     * 通知系统刷新媒体库
     */
    public static void addMediaToGallery(String path) {
        if (path == null) {
            return;
        }
        // Converts the path to a file Uri and hands it to the Uri overload.
        addMediaToGallery(Uri.fromFile(new File(path)));
    }

    /*
     * 通知系统刷新媒体库
     */
    public static void addMediaToGallery(Uri uri) {
        if (uri == null) {
            return;
        }

        try {
            // Broadcasts through the application context so no Activity is needed; any exception
            // is swallowed, so callers get no signal of failure.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            mediaScanIntent.setData(uri);
            BaseApplication.get().sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
        }
    }

    public static File getCacheDir() {
        // Unlike getUploadCacheDir, this puts comment_cache at the root of shared external
        // storage, and returns null when storage is not mounted or the directory cannot be
        // created.
        if (!isExternalStorageAvailable()) {
            return null;
        } else {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + CACHE_IMAGE_PATH;
            File file = new File(path);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    Log.d(TAG, "fail to create directory !");
                    return null;
                }
            }

            return file;
        }
    }

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    private static Intent getAppDetailsSettingsIntent(String packgeName) {
        // NEW_TASK lets the intent start from a non-Activity Context; the package Uri selects
        // which app's details screen opens.
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", packgeName, null));
        return localIntent;
    }

    /**
     * 打开某个应用的详情页，失败时打开系统设置页
     *
     * @param context
     */
    public static void openAppDetailPage(Context context) {
        Intent localIntent = getAppDetailsSettingsIntent(context.getPackageName());
        try {
            // If the details screen cannot start, the general settings screen opens instead;
            // exceptions from that fallback propagate to the caller.
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            gotoSetting(context);
        }
    }
    public static void gotoSetting(Context context) {
        context.startActivity(getSettingIntent());
    }

    private static Intent getSettingIntent() {
        return new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static String getFileMD5(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                // Empty paths and missing files give null; otherwise hashing is handed to
                // EncryptUtils.encrypt with "MD5", and Md5Util falls back to another helper when
                // this result is empty.
                return EncryptUtils.encrypt("MD5", file, false);
            } else {
                return null;
            }
        }

        return null;
    }
}
