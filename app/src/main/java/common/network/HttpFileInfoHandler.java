/*
 * Receives download messages on its looper's thread and forwards them to the DownCallback given to
 * setCallback. The url, folder and filename setters only hold values for whoever starts the
 * download. Messages that arrive before a callback is set are dropped.
 */
package common.network;

import android.os.Handler;
import android.os.Message;

/**
 * 文件下载
 */
public class HttpFileInfoHandler extends Handler {
    private String mName;
    private String mUrl;
    private String mFolder;
    private String mFilename;
    private DownCallback mDownloadCallback;

    public void setUrl(String url) {
        mUrl = url;

    }

    public String getUrl() {
        return mUrl;
    }

    public void setFolder(String folder) {
        mFolder = folder;
    }

    public String getFolder() {
        return mFolder;
    }

    public void setFilename(String filename) {
        mFilename = filename;
    }

    public String getFilename() {
        return mFilename;
    }

    public void setCallback(DownCallback cb) {
        mDownloadCallback = cb;
    }

    public DownCallback getCallback() {
        return mDownloadCallback;
    }

    public HttpFileInfoHandler(String name) {
        this.mName = name;
    }

    @Override
    public void handleMessage(Message msg) {
        // MSG_FAIL and MSG_SUCCESS call toString on obj, so obj must be non-null; MSG_UPDATE casts
        // obj to Integer, which is what HttpDownloader sends. Any other what value is ignored.
        switch (msg.what) {

            case HttpRunnable.MSG_FAIL:
                if (mDownloadCallback != null) {
                    mDownloadCallback.onFailed(msg.obj.toString());
                }
                break;
            case HttpRunnable.MSG_SUCCESS:
                if (mDownloadCallback != null) {
                    mDownloadCallback.onload(msg.obj.toString());
                }
                break;

            case HttpRunnable.MSG_UPDATE:
                if (mDownloadCallback != null) {
                    mDownloadCallback.onUpdate((Integer) msg.obj);
                }
                break;
        }
    }
}
