/*
 * Receives share calls from page JavaScript and parses the JSON into a BaiduShareContent. It then
 * hands that content to the subclass's doShare on the main thread. Parse errors are sent back to
 * the page by loading a javascript: URL through IShareJsListener.
 */
package common.share.social.share.open;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暴露给JS调用的接口。
 */
public abstract class ShareJavaScriptInterface implements INoProGuard {
    private static final String TAG = "ShareJSInterface";
    private static final boolean DEBUG = true;
    public static final String JAVASCRIPT_INTERFACE_NAME = "BaiduShare";

    public interface IShareJsListener {
        void loadUrl(String url);
    }
    private final IShareJsListener mShareJsListener;

    public ShareJavaScriptInterface(IShareJsListener listener) {
        mShareJsListener = listener;
    }

    /**
     * Called from JavaScript off the main thread, which is why doShare is posted to the main
     * Looper. A null or empty obj does nothing and sends no callback.
     */
    @JavascriptInterface
    public void callShare(String obj, String shareMedia, String callback) {
        if (!TextUtils.isEmpty(obj)) {
            try {
                final BaiduShareContent baiduShareContent = new BaiduShareContent();

                // Bad JSON or a missing required key throws here and is caught below, so nothing
                // is posted. An absent source becomes just "webjs_", because optString returned an
                // empty string.
                baiduShareContent.parseJsonData(obj);

                //来源加上web js前缀
                baiduShareContent.setSource("webjs_" + baiduShareContent.getSource());

                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        doShare(baiduShareContent);
                    }
                });
            } catch (JSONException ex) {
                ex.printStackTrace();
                // quote turns the message into a JavaScript string literal, so it can be the
                // callback's argument.
                notifyCallback(callback, JSONObject.quote(ex.getMessage()));
            }
        }
    }

    public void notifyCallback(String callback, String json) {
        // Example: callback "done" and json "\"bad\"" give javascript:done("bad"); the callback
        // name is inserted exactly as given.
        String result = "javascript:" + callback + "(" + json + ");";
        if (DEBUG) Log.d(TAG, "share result:" + result);
        // With no listener the result is dropped.
        if (null != mShareJsListener) {
            mShareJsListener.loadUrl(result);
        }
    }

    public abstract void doShare(BaiduShareContent baiduShareContent);
}
