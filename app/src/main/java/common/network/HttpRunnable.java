/*
 * Runs one network job per instance (a POST request, a log request, a file download or a
 * file-header fetch) on whatever thread calls run(), and reports the outcome through an Android
 * Handler. One make* method must be called before run(). It creates a Handler subclass that holds
 * the job's URL, parameters and callback, so the calling thread needs a Looper and the callbacks
 * later run on that thread. run() checks the handler fields in a fixed order and executes only the
 * first one that is set. Each worker turns the result, or each kind of exception, into a MSG_FAIL
 * or MSG_SUCCESS message whose obj is a payload or an error string. The static makePostParams
 * helpers pack method parameters into a single "request" form field.
 */
package common.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.hao123.framework.utils.NetworkUtil;
import com.baidu.minivideo.framework.R;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRunnable implements Runnable {
    private Context mContext;

    private HttpManager mHttpManager = null;

    private HttpHandler mHttpHandler;

    /**
     * Log jobs reuse HttpHandler but fill its LogCallback instead of its HttpCallback, so the same
     * dispatch code serves both kinds of job.
     */
    private HttpHandler mLogHandler;

    private DownloadHandler mDownHandler;

    private HttpFileInfoHandler mHttpFileInfoHandler;

    private HttpDownloader mHttpDownloader;

    private HttpFileInfo mHttpFileInfo;

    /**
     * Message codes shared by every handler here. Only DownloadHandler reacts to MSG_UPDATE, and
     * nothing in this class sends it.
     */
    public static final int MSG_FAIL = 0;

    public static final int MSG_SUCCESS = 1;

    public static final int MSG_UPDATE = 2;

    private static String TAG = "HttpPool";

    /**
     * Gates extra logging of request parameters and callback payloads; it is not assigned anywhere
     * in this class.
     */
    private static boolean DEBUG;

    /**
     * Keeps the application context rather than the one passed in. It is used for the network
     * check and for loading error strings.
     */
    public HttpRunnable(Context context) {
        mContext = context.getApplicationContext();
        mHttpManager = new HttpManager(mContext);
        mHttpHandler = null;
        mLogHandler = null;
        mDownHandler = null;
    }

    /**
     * Any positive signRequired turns signing on: 1 gives true, while 0 or -5 give false. The
     * media type is empty and rtnStr is false.
     */
    public void makePostRunnable(String url, ArrayList<NameValuePair> params, HttpCallback callback, int signRequired) {
        makePostRunnable(url, params, callback, false, "", (signRequired > 0));
    }

    /**
     * Sends with the given media type, rtnStr false and no signing.
     */
    public void makePostRunnable(String url, ArrayList<NameValuePair> params, HttpCallback callback, String mediaType) {
        makePostRunnable(url, params, callback, false, mediaType, false);
    }

    public void makePostRunnable(String url, ArrayList<NameValuePair> params, HttpCallback callback, boolean rtnStr) {
        makePostRunnable(url, params, callback, rtnStr, "", false);
    }

    /**
     * The parameter shadows the field, which is why this. is needed. The helper object is kept and
     * gets the handler only when run() reaches runHttpFileInfoRunnable.
     */
    public void makeHttpFileInfoRunnable(String url, String folder, String filename, DownCallback callback, HttpFileInfo mHttpFileInfo) {
        mHttpFileInfoHandler = new HttpFileInfoHandler("fileHeader");
        mHttpFileInfoHandler.setUrl(url);
        mHttpFileInfoHandler.setFolder(folder);
        mHttpFileInfoHandler.setFilename(filename);
        mHttpFileInfoHandler.setCallback(callback);
        this.mHttpFileInfo = mHttpFileInfo;
    }

    /**
     * <p>
     * makePostRunnable</p>
     *
     * @param url          : server URL
     * @param params       : NameValuePaire params
     * @param callback
     * @param rtnStr
     * @param mediaType
     * @param signRequired
     */
    public void makePostRunnable(String url, ArrayList<NameValuePair> params, HttpCallback callback, boolean rtnStr, String mediaType, boolean signRequired) {
        url.indexOf("?");

        // The no-argument Handler constructor binds to the calling thread's Looper, so success and
        // failure callbacks run on the thread that called this method, not on the one that runs
        // run().
        mHttpHandler = new HttpHandler("post");
        mHttpHandler.setUrl(url);
        mHttpHandler.setRtnStr(rtnStr);
        mHttpHandler.setParams(params);
        mHttpHandler.setMediaType(mediaType);
        mHttpHandler.setCallback(callback);
        mHttpHandler.setSignRequired(signRequired);
    }

    /**
     * Log jobs have no media type, signing or rtnStr options; only URL, params and callback are
     * kept.
     */
    public void makeLogRunnable(String url, ArrayList<NameValuePair> params, LogCallback callback) {
        mLogHandler = new HttpHandler("log");
        mLogHandler.setUrl(url);
        mLogHandler.setParams(params);
        mLogHandler.setLogCallback(callback);
    }

    /**
     * Like the file-info variant, the downloader is stored and wired to the handler only at run
     * time.
     */
    public void makeDownRunnable(String url, String folder, String filename, DownCallback callback, HttpDownloader mHttpDownloader) {
        mDownHandler = new DownloadHandler("download");
        mDownHandler.setUrl(url);
        mDownHandler.setFolder(folder);
        mDownHandler.setFilename(filename);
        mDownHandler.setCallback(callback);
        this.mHttpDownloader = mHttpDownloader;
    }

    @Override
    public void run() {
        // If several make* methods were called on one instance, only one job runs, in the order
        // post, log, download, file info. For example, calling makeLogRunnable and then
        // makePostRunnable still runs only the POST.
        if (mHttpHandler != null) {
            runPostRunnable();
        } else if (mLogHandler != null) {
            runLogRunnable();
        } else if (mDownHandler != null) {
            runDownRunnable();
        } else if (mHttpFileInfoHandler != null) {
            runHttpFileInfoRunnable();
        }
    }

    private void runPostRunnable() {
        try {
            // Tags this thread's traffic with 4096 (log requests use 4864). The finally block
            // clears the tag on every exit, including the early return below.
            HttpHelper.setThreadStatsTag(4096);

            // Does not have an internet connection, exit
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                // With no network, the request is not attempted and the callback gets the
                // http_error_0 string through the normal MSG_FAIL path.
                Message message = mHttpHandler.obtainMessage(MSG_FAIL,
                        mContext.getString(R.string.http_error_0));
                mHttpHandler.sendMessage(message);
                return;
            }

            if (DEBUG) {
                if (null != mHttpHandler.getParams()) {
                    LogUtils.info(TAG, "send: " + mHttpHandler.getParams().toString());
                }
            }
            // Logged on every call, unlike the parameter dump above, which needs DEBUG.
            LogUtils.info(TAG, "runPostRunnable ---- log1 send: " + mHttpHandler.getUrl());

            Object response = null;
            // Without params the URL-only overload is used and rtnStr is passed. With params,
            // media type and signing are passed instead and rtnStr is not used.
            if (null == mHttpHandler.getParams()) {
                response = mHttpManager.sendAndWaitResponse(
                        mHttpHandler.getUrl(), mHttpHandler.getRtnStr());
            } else {
                response = mHttpManager.sendAndWaitResponse(
                        mHttpHandler.getParams(), mHttpHandler.getUrl(),
                        mHttpHandler.getMediaType(), mHttpHandler.getSignRequired());
            }
            // The response object goes to the handler as is; handleMessage casts it to JSONObject
            // before calling HttpCallback.onload.
            Message message = mHttpHandler.obtainMessage(MSG_SUCCESS, response);
            mHttpHandler.sendMessage(message);

        } catch (UnknownHostException uhe) {
            Message message = mHttpHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_1));
            mHttpHandler.sendMessage(message);
        } catch (SocketTimeoutException stoe) {
            LogUtils.info(TAG, "runPostRunnable ---- log2 SocketTimeoutException: " + mHttpHandler.getUrl());
            Message message = mHttpHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_2));
            mHttpHandler.sendMessage(message);
        } catch (ConnectTimeoutException cte) {
            LogUtils.info(TAG, "runPostRunnable ---- log2 ConnectTimeoutException: " + mHttpHandler.getUrl());
            Message message = mHttpHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_2));
            mHttpHandler.sendMessage(message);
        } catch (HttpManager.ServerException se) {
            Message message = mHttpHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_3));
            mHttpHandler.sendMessage(message);
        } catch (SocketException so) {
            Message message = mHttpHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_4));
            mHttpHandler.sendMessage(message);
        } catch (JSONException je) {
            Message message = mHttpHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_5));
            mHttpHandler.sendMessage(message);
        } catch (IllegalArgumentException ie) {
            // Unlike the other branches, the exception's own message is forwarded instead of a
            // resource string.
            Message message = mHttpHandler.obtainMessage(MSG_FAIL, ie.getMessage());
            mHttpHandler.sendMessage(message);
        } catch (Exception e) {
            Message message = mHttpHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_6));
            mHttpHandler.sendMessage(message);
        } finally {
            HttpHelper.clearThreadStatsTag();
        }
    }

    /**
     * Mirrors runPostRunnable with a different stats tag. There is no IllegalArgumentException
     * branch, so that exception reaches the generic handler and becomes error_6.
     */
    private void runLogRunnable() {
        try {
            HttpHelper.setThreadStatsTag(4864);

            // Does not have an internet connection, exit
            if (!NetworkUtil.isNetworkAvailable(mContext)) {
                Message message = mLogHandler.obtainMessage(MSG_FAIL,
                        mContext.getString(R.string.http_error_0));
                mLogHandler.sendMessage(message);
                return;
            }

            // Null params pick the URL-only log call; otherwise the params are sent with the URL.
            Object response = null;
            if (null == mLogHandler.getParams()) {
                response = mHttpManager
                        .sendAndWaitResponseForLog(mLogHandler.getUrl());
            } else {
                response = mHttpManager.sendAndWaitResponseForLog(
                        mLogHandler.getParams(), mLogHandler.getUrl());
            }

            // handleMessage casts this response to String for LogCallback.onSuccess.
            Message message = mLogHandler.obtainMessage(MSG_SUCCESS, response);
            mLogHandler.sendMessage(message);

        } catch (UnknownHostException uhe) {
            Message message = mLogHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_1));
            mLogHandler.sendMessage(message);
        } catch (SocketTimeoutException stoe) {
            LogUtils.info(TAG, "runLogRunnable ---- log2 SocketTimeoutException: " + mLogHandler.getUrl());
            Message message = mLogHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_2));
            mLogHandler.sendMessage(message);
        } catch (ConnectTimeoutException cte) {
            LogUtils.info(TAG, "runLogRunnable ---- log3 ConnectTimeoutException: " + mLogHandler.getUrl());
            Message message = mLogHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_2));
            mLogHandler.sendMessage(message);
        } catch (HttpManager.ServerException se) {
            Message message = mLogHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_3));
            mLogHandler.sendMessage(message);
        } catch (SocketException so) {
            Message message = mLogHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_4));
            mLogHandler.sendMessage(message);
        } catch (JSONException je) {
            Message message = mLogHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_5));
            mLogHandler.sendMessage(message);
        } catch (Exception e) {
            Message message = mLogHandler.obtainMessage(MSG_FAIL,
                    mContext.getString(R.string.http_error_6));
            mLogHandler.sendMessage(message);
        } finally {
            HttpHelper.clearThreadStatsTag();
        }
    }

    private void runDownRunnable() {
        // A plain Message is used instead of obtainMessage; sendMessage sets this handler as its
        // target.
        Message message = new Message();

        try {

            // Gives the downloader the same handler, so any message it sends reaches the same
            // DownCallback as the final result.
            mHttpDownloader.setDownHandler(mDownHandler);

            String _url = mHttpDownloader.down(mDownHandler.getUrl(),
                    mDownHandler.getFolder(), mDownHandler.getFilename());

            LogUtils.info(TAG, "_url--------------=" + _url);

            // down() signals failures with sentinel strings. "-1" formats error_no_space with
            // "50M", "-2" gives error_io and "-3" sends the literal "download_cancel". Any other
            // value is passed to onload as the result. A null return throws NullPointerException
            // on equals, which the catch below reports as a failure.
            if (_url.equals("-1")) {
                message.what = MSG_FAIL;
                message.obj = mContext.getString(R.string.error_no_space, "50M");
            } else if (_url.equals("-2")) {
                message.what = MSG_FAIL;
                message.obj = mContext.getString(R.string.error_io);
            } else if (_url.equals("-3")) {
                message.what = MSG_FAIL;
                message.obj = "download_cancel";
            } else {
                message.what = MSG_SUCCESS;
                message.obj = _url;
            }
            mDownHandler.sendMessage(message);

        } catch (Exception e) {
            // The failure text is the exception's toString, for example the class name followed by
            // its message, not a localized string.
            message.what = MSG_FAIL;
            message.obj = e.toString();
            mDownHandler.sendMessage(message);
        }
    }

    /**
     * No sentinel check here: any string returned counts as success. Only an exception produces
     * MSG_FAIL.
     */
    private void runHttpFileInfoRunnable() {
        Message message = new Message();

        try {

            mHttpFileInfo.setDownHandler(mHttpFileInfoHandler);

            String httpFileInfo = mHttpFileInfo.getHttpFileInfo(mHttpFileInfoHandler.getUrl(),
                    mHttpFileInfoHandler.getFolder(), mHttpFileInfoHandler.getFilename());

            message.what = MSG_SUCCESS;
            message.obj = httpFileInfo;
            mHttpFileInfoHandler.sendMessage(message);

        } catch (Exception e) {
            message.what = MSG_FAIL;
            message.obj = e.toString();
            mHttpFileInfoHandler.sendMessage(message);
        }
    }

    /**
     * Passing null makes the method name map to an empty string in the request JSON.
     */
    public static ArrayList<NameValuePair> makePostParams(String methodName) {
        return makePostParams(methodName, null);
    }

    /**
     * With methodName "m" and jsonParams {"a":1}, the request field holds a JSON object with
     * "os":"android", the app version code and "m":{"a":1}. A method name of "os" or "version"
     * overwrites that common entry. A JSONException, such as one from a null name, is logged and
     * an empty list is returned.
     */
    public static ArrayList<NameValuePair> makePostParams(String methodName, JSONObject jsonParams) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

        JSONObject data = new JSONObject();
        try {
            data.put("os", "android");
            data.put("version",
                    HttpCommonParams.getVersionCode(HttpHelper.CONTEXT));
            data.put(methodName, null == jsonParams ? "" : jsonParams);
            LogUtils.info(TAG, data.toString());
            pairs.add(new BasicNameValuePair("request", data.toString()));
        } catch (JSONException e) {
            LogUtils.error(TAG, e.toString());
        }

        return pairs;
    }


    /**
     * Packs several methods into one request, with one key per map entry next to os and version.
     * Entry order follows HashMap iteration. A null map throws NullPointerException, which is not
     * caught here because only JSONException is.
     */
    public static ArrayList<NameValuePair> makePostParams(HashMap<String, JSONObject> map) {
        ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();

        JSONObject data = new JSONObject();
        try {
            data.put("os", "android");
            data.put("version",
                    HttpCommonParams.getVersionCode(HttpHelper.CONTEXT));

            for (Map.Entry<String, JSONObject> entry : map.entrySet()) {
                String methodName = entry.getKey();
                JSONObject jsonParams = entry.getValue();
                data.put(methodName, null == jsonParams ? "" : jsonParams);
            }

            pairs.add(new BasicNameValuePair("request", data.toString()));
        } catch (JSONException e) {
            LogUtils.error(TAG, e.toString());
        }

        return pairs;
    }

    /**
     * Carries one POST or log job's settings and turns worker messages into callback calls on the
     * Looper it was created on.
     */
    private static class HttpHandler extends Handler {
        private ArrayList<NameValuePair> mParams;

        private HttpCallback mHttpCallback;

        private LogCallback mLogCallback;

        private String mUrl;

        private String mName;

        /**
         * Set when the handler is built, which is when the make* method was called, not when the
         * request starts; it is only exposed through getStartTime.
         */
        private Long mStartTime;

        private String mMediaType;

        private boolean mRtnStr = false;

        private boolean mSignRequired;

        HttpHandler(String name) {
            mName = name;
            mStartTime = System.currentTimeMillis();
            mSignRequired = false;
        }

        public Long getStartTime() {
            return mStartTime;
        }

        public void setUrl(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setRtnStr(boolean rtnStr) {
            mRtnStr = rtnStr;
        }

        public boolean getRtnStr() {
            return this.mRtnStr;
        }

        public void setParams(ArrayList<NameValuePair> params) {
            mParams = params;
        }

        public ArrayList<NameValuePair> getParams() {
            return mParams;
        }

        public String getMediaType() {
            return mMediaType;
        }

        public void setMediaType(String mediaType) {
            mMediaType = mediaType;
        }

        public void setCallback(HttpCallback callback) {
            mHttpCallback = callback;
        }

        public HttpCallback getCallback() {
            return mHttpCallback;
        }

        public void setLogCallback(LogCallback callback) {
            mLogCallback = callback;
        }

        public LogCallback getLogCallback() {
            return mLogCallback;
        }

        public void setSignRequired(boolean signRequired) {
            mSignRequired = signRequired;
        }

        public boolean getSignRequired() {
            return mSignRequired;
        }

        /**
         * On MSG_FAIL, each callback that is set gets obj as a String. On MSG_SUCCESS,
         * HttpCallback gets obj cast to JSONObject and LogCallback gets it cast to String. Other
         * codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_FAIL:
                    if (mHttpCallback != null) {
                        if (DEBUG) {
                            LogUtils.error(TAG, mUrl + " : "
                                    + msg.obj.toString());
                        }
                        mHttpCallback.onFailed((String) msg.obj);
                    }

                    if (mLogCallback != null) {
                        if (DEBUG) {
                            LogUtils.error(TAG, mUrl + " : "
                                    + msg.obj.toString());
                        }
                        mLogCallback.onFailed((String) msg.obj);
                    }

                    break;

                case MSG_SUCCESS:
                    if (mHttpCallback != null) {
                        if (DEBUG) {
                            LogUtils.info(TAG, mName + "-result: "
                                    + msg.obj.toString());
                        }

                        mHttpCallback.onload((JSONObject) msg.obj);
                    }

                    if (mLogCallback != null) {
                        if (DEBUG) {
                            LogUtils.info(TAG, mName + "-result: "
                                    + msg.obj.toString());
                        }
                        mLogCallback.onSuccess((String) msg.obj);
                    }

                    break;
            }
        }
    }

    /**
     * Holds a download job's target and relays progress, failure and completion to its
     * DownCallback.
     */
    private static class DownloadHandler extends Handler {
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

        public void setCallback(DownCallback callback) {
            mDownloadCallback = callback;
        }

        public DownCallback getCallback() {
            return mDownloadCallback;
        }

        public DownloadHandler(String name) {
            mName = name;
        }

        /**
         * MSG_UPDATE needs an Integer in obj because of the cast. Failure and success use
         * toString, so any non-null object works there.
         */
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                case MSG_UPDATE:
                    if (mDownloadCallback != null) {
                        mDownloadCallback.onUpdate((Integer) msg.obj);
                    }
                    break;
                case MSG_FAIL:
                    if (mDownloadCallback != null) {
                        if (DEBUG) {
                            LogUtils.error(TAG, mUrl + ":" + msg.obj.toString());
                        }
                        mDownloadCallback.onFailed(msg.obj.toString());
                    }
                    break;
                case MSG_SUCCESS:
                    if (mDownloadCallback != null) {
                        if (DEBUG) {
                            LogUtils.info(TAG, mName + "-result: "
                                    + msg.obj.toString());
                        }
                        mDownloadCallback.onload(msg.obj.toString());
                    }
                    break;
            }
        }
    }
}
