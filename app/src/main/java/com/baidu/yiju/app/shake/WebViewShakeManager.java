/*
 * Forwards shake sensor readings from the shared BDShakeManager into a page shown in a WebView.
 * registerWebViewShake creates the listener on first use and registers it. Each reading is packed
 * into a JSON object with x, y and z and passed to the JavaScript function named by setCallback.
 * unregisterHomeShakeListener detaches the listener, and release stops the shared music player.
 */
package com.baidu.yiju.app.shake;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.scheme.SchemeUtils;
import com.baidu.yiju.app.widget.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewShakeManager{

    private WebView mWebView;

    private WebViewShakeModel mShakeModel;
    private WebViewShakeEventListener mShakeListener;

    private String mCallback;
    private float mInterval;

    public WebViewShakeManager(WebView view) {
        mWebView = view;
    }

    /**
     *  注册摇一摇
     */
    public void registerWebViewShake() {
        // The listener is created only on the first registration and reused afterwards, so
        // unregistering removes the same instance that was registered.
        if (mShakeModel == null) {
            initWebViewShakeData();
        }
        registerHomeShakeListener();
    }

    /**
     *  初始化摇一摇数据
     */
    private void initWebViewShakeData() {
        mShakeModel = new WebViewShakeModel();
        if (mShakeModel == null) {
            unregisterHomeShakeListener();
        } else {
            if (mShakeListener == null) {
                mShakeListener = new WebViewShakeEventListener();
            }
        }
    }

    /**
     * 注册摇一摇事件监听
     */
    private void registerHomeShakeListener() {
        BDShakeManager.getInstance().registerShakelistener(mShakeListener);
    }

    /**
     * 反注册摇一摇事件监听
     */
    public void unregisterHomeShakeListener() {
        BDShakeManager.getInstance().unregisterShakelistener(mShakeListener);
    }

    /**
     * Does nothing when the view is null or no callback name has been set; otherwise runs the
     * callback with the JSON text as its argument.
     */
    public void loadJavaScript(android.webkit.WebView webView, String callback, JSONObject data) {
        if (webView != null && !TextUtils.isEmpty(callback)) {
            webView.loadUrl(SchemeUtils.format2Js(callback, data.toString()));
        }
    }

    public void setInterval(float interval) {
        // Takes seconds and hands milliseconds to the shared manager: 0.5 becomes 500.
        BDShakeManager.getInstance().setPeriod(interval * 1000f);
    }

    public void setCallback(String callback) {
        mCallback = callback;
    }

    public void release() {
        ShakeMusicPlayManager.getInstance().stop();
    }

    public class WebViewShakeEventListener implements OnShakeListener {

        @Override
        public void handleEvent(double[] values) {
            JSONObject data = new JSONObject();
            try {
                // Reads the first three values, so the array must hold at least three.
                data.put("x", values[0]);
                data.put("y", values[1]);
                data.put("z", values[2]);
                loadJavaScript(mWebView, mCallback, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleShake() {

        }

        @Override
        public void networkWorry() {
            MToast.showToastMessage(Application.get().getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        }
    }
}
