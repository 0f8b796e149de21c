package common.utils;

import android.text.TextUtils;

import com.baidu.hao123.framework.utils.Md5;

/**
 * Names of cached video files.
 */
public class DownloadVideoCacheUtils {

    /**
     * The cache file name of a video URL (the MD5 of the URL with the file's extension when it has
     * one), or null for an empty URL.
     */
    public static String generateUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url.split("\\?")[0];
        int dot = path.lastIndexOf('.');
        String extension = dot > path.lastIndexOf('/') && path.length() - dot <= 5 ? path.substring(dot) : "";
        return Md5.MD5(url) + extension;
    }
}
