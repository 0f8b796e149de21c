// Stand-in for the so-loader SDK's SoInfo: one downloadable package of native libraries or
// resources, named by its URL, with the MD5 the downloaded file must have.
package com.baidu.haokan.soloader;

import android.net.Uri;
import android.text.TextUtils;

public class SoInfo {

    public String mFileUrl;
    public String mFileMd5;

    public SoInfo(String fileUrl) {
        mFileUrl = fileUrl;
    }

    /**
     * The package's version is the last path segment of its URL without the extension, e.g.
     * "http://h/res/ll-3.zip" gives "ll-3". Each version gets its own folder.
     */
    public static String getResVersionFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String segment = Uri.parse(url).getLastPathSegment();
        if (segment == null) {
            return "";
        }
        int dot = segment.lastIndexOf('.');
        return dot > 0 ? segment.substring(0, dot) : segment;
    }
}
