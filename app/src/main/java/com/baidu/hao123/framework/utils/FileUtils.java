package com.baidu.hao123.framework.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the framework. The cache path is the app's cache folder.
 */
public class FileUtils {

    /**
     * Whether external storage is mounted for writing.
     */
    public static boolean checkSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getCachePath() {
        return AppContext.get().getCacheDir().getAbsolutePath();
    }

    /**
     * Whether the storage (external when isSdCard, else the data folder) has fileSize bytes free.
     */
    public static boolean haveSpace(long fileSize, boolean isSdCard) {
        try {
            File dir = isSdCard ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes() >= fileSize;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Text of an asset file (UTF-8); a missing asset gives null.
     */
    public static String getAssertString(String fileName) {
        InputStream in = null;
        try {
            in = AppContext.get().getAssets().open(fileName);
            return IoUtils.convertStream2String(in);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    public static boolean saveString2CachePath(String data, String fileName) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(new File(getCachePath(), fileName));
            out.write(data.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.close(out);
        }
    }

    /**
     * Text of a file in the cache path; a missing file gives null.
     */
    public static String getStringFromCachePath(String fileName) {
        File file = new File(getCachePath(), fileName);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return IoUtils.convertStream2String(in);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.close(in);
        }
    }

    /**
     * Deletes a file of the cache path.
     */
    public static boolean removeFile(Context context, String fileName) {
        File file = new File(context.getCacheDir(), fileName);
        return !file.exists() || file.delete();
    }

    public static boolean copyFile(String srcPath, String destPath) {
        try {
            return copyFile(new FileInputStream(srcPath), destPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the stream into destPath and closes it.
     */
    public static boolean copyFile(InputStream in, String destPath) {
        OutputStream out = null;
        try {
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.close(in);
            IoUtils.close(out);
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
