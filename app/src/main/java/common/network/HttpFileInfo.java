/*
 * Reads the content length a URL reports and returns it as a string, using an HttpURLConnection
 * that is opened and disconnected within a single call.
 */
package common.network;

import android.content.Context;
import android.os.Handler;

import com.baidu.hao123.framework.utils.LogUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFileInfo {
    private static final String TAG = "HttpFileHeader";
    private static final int STATE_DOWNLAODING = 2;
    private static final int STATE_CANCEL = 3;
    private static final int STATE_INIT = 1;
    private URL mUrl = null;
    private int mLength = 0;
    private int state = STATE_INIT;
    private Context mContext;
    private Handler mHandler;

    public HttpFileInfo(Context context) {
        mContext = context;
    }

    public void setDownHandler(Handler handler) {
        mHandler = handler;
    }

    public String getHttpFileInfo(String url, String inUA, String postData) {

        String fileLen;
        state = STATE_DOWNLAODING;
        try {
            mUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
            // getContentLength gives -1 when the length is unknown, while any exception, such as a
            // malformed URL or a connection failure, yields "-2", so callers can tell the two
            // apart.
            mLength = conn.getContentLength();
            conn.disconnect();
            fileLen = String.valueOf(mLength);
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString());
            fileLen = "-2";
        }
        return fileLen;
    }

    public void cancel() {
        state = STATE_CANCEL;
    }
}
