/*
 * Builds an image URL for the timg service with a fixed width and quality, the current time in
 * seconds as sec, and a di value. The di value is an MD5 digest over the key, sec and source URL,
 * so it depends on the exact src passed in.
 */
package common.share.common.util;

import com.baidu.android.common.security.MD5Util;

import common.share.common.base.http.RequestParams;

public final class GetTimgTask {
    private static final String TIMG_HOST = "http://timg.baidu.com/timg?wisealaddin&";
    private static final String PARAM_SIZE = "size";
    private static final String PARAM_QUALITY = "quality";
    private static final String PARAM_SEC = "sec";
    private static final String PARAM_DI = "di";
    private static final String PARAM_SRC = "src";

    public static String getTimgString(String src) {
        RequestParams params = new RequestParams();

        params.put(PARAM_SIZE, "w450");
        params.put(PARAM_QUALITY, "100");
        // Whole seconds since the epoch, truncated by integer division; for example 12345 ms gives
        // "12".
        String sec = String.valueOf(System.currentTimeMillis() / 1000);
        params.put(PARAM_SEC, sec);
        params.put(PARAM_DI, getDI("YOUR_TIMG_KEY", sec, src));

        // src is appended as given after the RequestParams query string, so it is always the last
        // parameter.
        return TIMG_HOST + params.getQueryString() + "&" + PARAM_SRC + "=" + src;
    }

    private static String getDI(String key, String sec, String srcUrl) {
        // The key, seconds and source URL are concatenated with no separator and encoded with the
        // platform default charset before hashing.
        return MD5Util.toMd5((key + sec + srcUrl).getBytes(), false);
    }
}
