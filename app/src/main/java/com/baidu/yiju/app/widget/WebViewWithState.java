/*
 * Wraps a WebView with a top progress bar, a center loading view, an error view and a night
 * overlay, and routes page loading, navigation and results through them. The host sets a URL as
 * the data item, and onApplyData configures the settings, sends any one-shot extra headers, loads
 * the URL and syncs login and device-ID cookies for .baidu.com URLs. The WebViewClient set in
 * onBindListener keeps http and https loads in the WebView and hands other schemes to
 * SchemeBuilder. It remembers an accepted builder so onActivityResult can run that scheme's
 * JavaScript callback. Listeners and display flags are shared fields read by these callbacks, so
 * setters take effect on the next event.
 */
package com.baidu.yiju.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.widget.ProgressBar;

import com.baidu.hao123.framework.utils.NetworkUtil;
import com.baidu.hao123.framework.utils.StringUtils;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.hao123.framework.widget.MWebView;
import com.baidu.hao123.framework.widget.layoutview.MRelativeLayout;
import com.baidu.location.LocationClient;
import com.baidu.rm.pass.SapiProxy;
import com.baidu.rm.widget.feedcontainer.stub.contract.IErrorView;
import com.baidu.util.Base64Encoder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.activity.WebViewActivity;
import com.baidu.yiju.app.login.LoginController;
import com.baidu.yiju.app.manager.WebViewCacheManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.SchemeUtils;
import com.baidu.yiju.app.scheme.dispatch.ISchemeCallback;
import com.baidu.yiju.utils.InvokeHostPermission;
import com.baidu.yiju.utils.WebCookiesUtils;
import com.baidu.yiju.utils.XSWJavascriptInterface;

import common.network.HttpCommonParams;
import common.network.download.Downloader;
import common.network.download.Task;
import common.network.download.TaskListener;
import common.ui.widget.ErrorView;
import common.ui.widget.LoadingView;

import java.io.File;
import java.util.HashMap;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewWithState extends MRelativeLayout<String> {

    /**
     * Request code passed with every scheme dispatched from the page; onActivityResult uses it to
     * tell scheme results apart from file-chooser results.
     */
    public static final int GENERIC_REQUEST_CODE = 0;
    private static final String DAY_MODE_JS = "javascript:(function (){" + "var css=document." +
            "getElementById('bd_night_mode_style');" + "if(css){css.parentNode.removeChild(css);" +
            "}})();";

    protected WebView mWebview;
    protected ProgressBar mProgressBar;
    protected LoadingView mLoadingView;
    protected ErrorView mErrorView;

    /**
     * Headers for the next URL load only: onApplyData sends them once and then clears the field.
     */
    protected HashMap<String, String> mExtraHeaders;

    private IErrorView.IActionCallback mActionCallback;
    private LocationClient mLocationClient;

    /**
     * Builder of the last scheme that go() accepted; onActivityResult reads its callback extra to
     * answer the page.
     */
    private SchemeBuilder mSchemeBuilder = null;
    private SchemeListener mSchemeListener = null;

    /**
     * Set by a back-key navigation and cleared by hideNightView, which then delays hiding the
     * overlay by one second.
     */
    private boolean mBack;
    private View mNightView;
    /**
     * True once onApplyData or a loadData method has handed content to the WebView; loadUrl does
     * not set it.
     */
    protected boolean isLoaded;
    /**
     * page ${mWebview} 中包含有其他tab时，设置此参数，点击scheme或者其他带有scheme的链接需要传递
     * tab参数，显示tab
     */
    private String mTab;
    /**
     * Display switches read by the client callbacks: the center loading view is off by default,
     * while the error view and the top progress bar are on.
     */
    private boolean centerLoadingEnable = false;
    private boolean errorEnable = true;
    private boolean topLoadingEnable = true;

    private WebViewClientCallback mWebViewClientCallback;

    public WebViewWithState(Context context) {
        super(context);
    }

    public WebViewWithState(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewWithState(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.widget_webview;
    }

    @Override
    protected void onFindView() {
        mWebview = (WebView) findViewById(R.id.mwebview);
        mNightView = findViewById(R.id.nightview);
        mLoadingView = (LoadingView) findViewById(R.id.loadingview);
        mErrorView = (ErrorView) findViewById(R.id.errorview);
        mProgressBar = (ProgressBar) findViewById(R.id.htmlprogessbar);
        resetNightView();

        // Cookies, the JavaScript bridge and assisted location are attached here; the location
        // client started here is stopped in destroy.
        WebCookiesUtils.setWebZid(Application.get());
        WebCookiesUtils.setWebtn(Application.get());
        XSWJavascriptInterface.attachWebView(mWebview);
        mLocationClient = new LocationClient(Application.get());
        mLocationClient.start();
        mLocationClient.enableAssistantLocation(mWebview);
    }

    public void covertContextToActivity(Activity context) {
        // A pooled view was built on the application context, so its chrome client and download
        // listener were never bound: bind them again for the Activity.
        boolean rebind = !(mContext instanceof Activity);
        mContext = context;
        if (rebind) onBindListener();
    }

    /**
     * Ignores the pair if either part is empty. Otherwise it goes through appendExtraHeaders, so
     * it replaces any headers set before rather than adding to them.
     */
    public void appendExtraHeader(String name, String value) {
        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(value)) {
            HashMap<String, String> nameValuePair = new HashMap<String, String>();
            nameValuePair.put(name, value);
            appendExtraHeaders(nameValuePair);
        }

    }

    /**
     * @param headerArray 偶数为 name
     *                    奇数为 value
     */
    public void appendExtraHeaderArray(String[] headerArray) {
        if (headerArray == null) {
            return;
        }
        // Entries alternate name and value, so the length must be even. For example
        // {"A","1","B","2"} gives size 2 and the map A=1, B=2; a name given twice keeps its last
        // value.
        if (headerArray.length % 2 != 0) {
            throw new RuntimeException(" name and value must be paired");
        }
        HashMap<String, String> headers = new HashMap();
        int size = headerArray.length / 2;
        for (int i = 0; i < size; i++) {
            headers.put(headerArray[2 * i], headerArray[2 * i + 1]);
        }
        appendExtraHeaders(headers);
    }


    public void appendExtraHeaders(HashMap<String, String> headers) {
        // Valid only after onFindView has found the WebView and while it has no URL yet; otherwise
        // it throws. The map passed in is kept as it is, replacing the previous one.
        if (mWebview == null || !StringUtils.isEmpty(mWebview.getUrl())) {
            throw new RuntimeException(" Please call it before loadUrl , but after init webView " +
                    "");
        }
        mExtraHeaders = headers;
    }

    public void setWebViewClientCallBack(WebViewClientCallback webViewClientCallback) {
        this.mWebViewClientCallback = webViewClientCallback;
    }

    @Override
    protected void onApplyData() {
        // Text zoom is fixed at 100 percent so system font scaling does not resize pages; remote
        // debugging follows the app's debuggable flag.
        mWebview.getSettings().setTextZoom(100);
        mWebview.getSettings().setSupportMultipleWindows(false);
        mWebview.setWebContentsDebuggingEnabled(
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        mWebview.setBackgroundResource(R.color.color_ffffff);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview.getSettings().setMixedContentMode(android.webkit.WebSettings
                    .MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // An empty data item skips loading and leaves isLoaded unchanged. The cookie sync below
        // still runs and writes nothing for an empty URL.
        if (!TextUtils.isEmpty(mDataItem)) {
            if (centerLoadingEnable) {
                mLoadingView.setVisibility(VISIBLE);
            }
            mErrorView.setVisibility(GONE);

            // Extra headers are consumed by the first load and dropped, so a later reload or
            // navigation does not send them.
            if (mExtraHeaders != null && !mExtraHeaders.isEmpty()) {
                mWebview.loadUrl(mDataItem, mExtraHeaders);
                mExtraHeaders = null;
            } else {
                mWebview.loadUrl(mDataItem);
            }
            isLoaded = true;
        }

        // Login and device-ID cookies are written after loadUrl has been called, and only for URLs
        // containing .baidu.com.
        syncLoginCookie(mDataItem);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebview, true);
        }
    }

    @Override
    protected void onBindListener() {
        // Rebuilt on each bind, so covertContextToActivity replaces this client as well as the
        // chrome client, the download listener and the error callback.
        mWebview.setWebViewClient(new MWebView.MWebViewClient(mWebview, mContext) {
            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (topLoadingEnable == true){
                    //从页面开始加载时，启动伪进度条
                    mProgressBar.setVisibility(VISIBLE);
                    mProgressBar.setProgress(0);
                }
                if (mWebViewClientCallback != null) {
                    mWebViewClientCallback.onPageStarted(view, url, favicon);
                }
                String host;
                HttpUrl httpUrl = null;
                try {
                    httpUrl = HttpUrl.parse(url);
                } catch (NullPointerException e) {
                }
                host = httpUrl == null ? "" : httpUrl.host();
                // Autoplay without a user gesture is allowed only for URLs that
                // InvokeHostPermission permits. The setting is made on every page start, so moving
                // to a page that is not permitted turns it back off.
                if (InvokeHostPermission.isPermitted(url)) {
                    view.getSettings().setMediaPlaybackRequiresUserGesture(false);
                } else {
                    view.getSettings().setMediaPlaybackRequiresUserGesture(true);
                }
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME; such errors neither show the
                // error view nor reach the host callback.
                if (-10 == errorCode) {
                    return;
                }
                // With the error view disabled, the progress bar keeps its visibility; when top
                // loading is on, only its progress is reset below.
                if (errorEnable == true) {
                    mProgressBar.setVisibility(INVISIBLE);
                    mErrorView.setVisibility(VISIBLE);
                }
                if (topLoadingEnable == true) {
                    mProgressBar.setProgress(0);
                }
                if (mWebViewClientCallback != null) {
                    mWebViewClientCallback.onReceivedError(view, errorCode, description,
                            failingUrl);
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                // The center loading view is hidden on every finish, whatever centerLoadingEnable
                // is set to.
                mLoadingView.setVisibility(GONE);
                setModeToWebViewInjectCss();
                hideNightView();
                if (topLoadingEnable == true) {
                    //当页面加载完成后，伪进度条快速跑到100%，然后消失
                    mProgressBar.setProgress(100);
                    mProgressBar.setVisibility(INVISIBLE);
                }
                if (mWebViewClientCallback != null) {
                    mWebViewClientCallback.onPageFinished(view, url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, final String url) {
                // Every intercepted URL becomes the data item before it is classified. http and
                // https go to the parent client; any other scheme ends in true, so the WebView
                // never loads it itself.
                final String urlLowCase = url.toLowerCase().trim();
                mDataItem = url;
                if ((urlLowCase.startsWith("http://") || urlLowCase.startsWith("https://"))) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Scheme dispatch needs an Activity; with an application context the URL falls
                // through to the host callback.
                if (mContext instanceof Activity) {
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(mTab)) {
                        bundle.putString("tab", mTab);
                    }
                    HttpUrl httpUrl = null;
                    if (mWebview.getUrl() != null) {
                        httpUrl = HttpUrl.parse(mWebview.getUrl());
                    }
                    // The current page's host is passed as invokeHost; a null or unparsable URL
                    // gives an empty host.
                    String host = httpUrl == null ? "" : httpUrl.host();
                    SchemeBuilder builder = new SchemeBuilder(url);
                    boolean go = builder
                            .fromWebView(true).invokeHost(host).requestCode(GENERIC_REQUEST_CODE)
                            .extra(bundle)
                            .callback(new ISchemeCallback<String>() {
                                @Override
                                public void onResult(SchemeBuilder builder, String result) {
                                    if (mWebview != null) {
                                        // A scheme that yields a string result has that string
                                        // loaded into this WebView, unless the WebView has been
                                        // destroyed.
                                        mWebview.loadUrl(result);
                                    }
                                }
                            })
                            .go(mContext);
                    //wrap web view activity close anim
                    if (mContext instanceof WebViewActivity) {
                        WebViewActivity acticity = (WebViewActivity) mContext;
                        // The close animation runs whether or not the scheme was handled.
                        if (acticity.mIsCloseBackResource) {
                            acticity.closeAnim();
                        }
                    }

                    // Only an accepted scheme is remembered for onActivityResult and reported to
                    // the scheme listener.
                    if (go) {
                        mSchemeBuilder = builder;
                        if (mSchemeListener != null) {
                            mSchemeListener.onSchemeHandled(mSchemeBuilder);
                        }
                        return go;
                    }
                }
                // Reached for unhandled schemes or when there is no Activity. The host callback is
                // told, but its return value does not change the true returned below.
                if (mWebViewClientCallback != null) {
                    if (mWebViewClientCallback.shouldOverrideUrlLoading(view, url)) {
                    }
                }
                return true;
            }
        });

        // Progress updates, title callbacks, geolocation prompts and downloads are wired only when
        // the context is an Activity. A pooled view gets them later through
        // covertContextToActivity.
        if (mContext instanceof Activity) {
            mWebview.setWebChromeClient(new MWebView.MWebChromeClient(mWebview, (Activity)
                    mContext) {
                @Override
                public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    if (topLoadingEnable == true) {
                        //当webview进度变化时，伪进度条也变化
                        mProgressBar.setProgress(newProgress);
                    }
                }

                @Override
                public void onReceivedTitle(android.webkit.WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    if (mWebViewClientCallback != null) {
                        mWebViewClientCallback.onReceivedTitle(view, title);
                    }
                    setModeToWebViewInjectCss();
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin,
                                                               GeolocationPermissions.Callback callback) {
                    HttpUrl originUrl = origin == null ? null : HttpUrl.parse(origin);
                    String originHost = originUrl == null ? "" : originUrl.host();
                    // Geolocation is granted to permitted origins and denied to others. The third
                    // argument is false, so the decision is not retained and the prompt is decided
                    // again each time.
                    if (InvokeHostPermission.isPermitted(origin)) {
                        callback.invoke(origin, true, false);
                    } else {
                        callback.invoke(origin, false, false);
                    }
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }
            });

            // Every download request starts a background download and shows a toast; nothing is
            // returned to the WebView.
            mWebview.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    shouldOverrideUrlLoadingByDownloadApp(mContext, url, contentLength);
                }
            });
       }

        mErrorView.setActionCallback(new IErrorView.IActionCallback() {
            @Override
            public void onRefreshClicked(View v) {
                // Without a network, refresh only shows a toast and leaves the error view in
                // place. Otherwise the page reloads, the error view hides and the host action
                // callback is notified last.
                if (mWebview == null) {
                    return;
                }
                if (!NetworkUtil.isNetworkAvailable(mContext)) {
                    MToast.showToastMessage(R.string.no_network);
                    return;
                }
                mWebview.reload();
                if (centerLoadingEnable) {
                    mLoadingView.setVisibility(VISIBLE);
                }
                mErrorView.setVisibility(GONE);
                if (mActionCallback != null) {
                    mActionCallback.onRefreshClicked(v);
                }
            }
        });
    }

    public boolean getIsLoaded(){
        return isLoaded;
    }

    private void hideNightView() {

        // Nothing to do when the overlay is not on screen. After a back navigation the overlay is
        // hidden one second later and mBack is cleared, so only the first finish after a back
        // press is delayed.
        if (!mNightView.isShown()) {
            return;
        }

        if (mBack) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNightView.setVisibility(GONE);
                }
            }, 1000);
            mBack = false;
        } else {
            mNightView.setVisibility(GONE);
        }
    }

    public void setActionCallback(IErrorView.IActionCallback actionCallback) {
        this.mActionCallback = actionCallback;
    }

    /**
     * The two .baidu.com checks are separate: web login happens only for a logged-in user, while
     * device-ID cookies are written for any matching URL. An IllegalStateException from either
     * step is caught and printed.
     */
    private void syncLoginCookie(String url) {
        try {
            if (!TextUtils.isEmpty(url) && url.contains(".baidu.com")) {
                if (SapiProxy.INSTANCE.isLogin()) {
                    LoginController.webLogin(mContext, LoginController.getBDUSS());
                }
            }

            if (!TextUtils.isEmpty(url) && url.contains(".baidu.com")) {
                syncCUIDCookie(mContext);
                syncBDCUIDCookie(mContext);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步cuid cookie
     */
    private void syncCUIDCookie(Context context) {
        // A null CUID or any cookie error is swallowed by the catch, so no cookie is written and
        // nothing is reported.
        String strCuid = HttpCommonParams.deviceCuid();
        if (context == null) {
            return;
        }
        try {
            // The value is the Base64 of the CUID bytes in the platform default charset, giving
            // BAIDUCUID=<encoded>;domain=.baidu.com;path=/.
            String cookieValue = getCookieCUIDValue(
                    new String(Base64Encoder.B64Encode(strCuid.getBytes())));
            // CookieSyncManager must be created before getInstance is called; sync then flushes
            // the cookie store.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(".baidu.com", cookieValue);
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            ;
        }
    }

    private void syncBDCUIDCookie(Context context) {
        // Same as syncCUIDCookie but for the box CUID, written under the BDBOXCUID name.
        String strCuid = HttpCommonParams.getBdBoxCuid();
        if (context == null) {
            return;
        }
        try {
            String cookieValue = getCookieBDCUIDValue(
                    new String(Base64Encoder.B64Encode(strCuid.getBytes())));
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(".baidu.com", cookieValue);
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            ;
        }
    }

    /**
     * Builds a cookie string scoped to the .baidu.com domain and its subdomains and to the root
     * path.
     */
    private static String getCookieCUIDValue(String cuid) {
        StringBuilder sb = new StringBuilder();
        sb.append("BAIDUCUID");
        sb.append("=");
        sb.append(cuid);
        sb.append(";domain=");
        sb.append(".baidu.com");
        sb.append(";");
        sb.append("path");
        sb.append("=");
        sb.append("/");
        return sb.toString();
    }

    private static String getCookieBDCUIDValue(String cuid) {
        StringBuilder cookieBuilder = new StringBuilder();
        cookieBuilder.append("BDBOXCUID").append("=").append(cuid).append(";").append("domain=")
                .append(".baidu.com").append(";").append("path").append("=").append("/");
        return cookieBuilder.toString();
    }

    /**
     * Wraps the fragment in an HTML document and loads it with a null base URL; empty input is
     * ignored.
     */
    public void loadData(String data) {
        if (!TextUtils.isEmpty(data)) {
            String html = StringUtils.wrapHTML(data);
            loadDataWithBaseURL(html, "text/html", "utf-8");
        }
    }

    public void loadData(String data, String mimeType, String encoding) {
        if (!TextUtils.isEmpty(data)) {
            mWebview.loadData(data, mimeType, encoding);
            isLoaded = true;
        }
    }

    public void loadDataWithBaseURL(String data, String mimeType, String encoding) {
        if (!TextUtils.isEmpty(data)) {
            mWebview.loadDataWithBaseURL(null, data, mimeType, encoding, null);
            isLoaded = true;
        }
    }

    /**
     * Unlike the loadData methods this does not set isLoaded, and it does nothing once the WebView
     * is destroyed or when the URL is empty.
     */
    public void loadUrl(String url) {
        if (mWebview != null && !TextUtils.isEmpty(url)) {
            mWebview.loadUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The JSON sent back has the form {status, message, data}. With no intent it is status 0,
        // an empty message and an empty data object. The script runs only if the last accepted
        // scheme carried a callback extra.
        if (requestCode == GENERIC_REQUEST_CODE) {
            try {
                JSONObject object = new JSONObject();
                if (data == null) {
                    object.put("status", 0);
                    object.put("message", "");
                    object.put("data", new JSONObject());
                } else {
                    object.put("status", data.getIntExtra("status", 0));
                    object.put("message", data.getStringExtra("message"));
                    String dataStr = data.getStringExtra("data");
                    if (dataStr == null) {
                        object.put("data", new JSONObject());
                    } else {
                        // Malformed data JSON throws JSONException, which is caught below, so the
                        // page gets no callback at all.
                        object.put("data", new JSONObject(dataStr));
                    }
                }
                if (mSchemeBuilder != null) {
                    String url = mSchemeBuilder.getExtraValue("callback");
                    if (!TextUtils.isEmpty(url)) {
                        mWebview.loadUrl(SchemeUtils.format2Js(url, object.toString()));
                    }
                }
            } catch (JSONException e) {
            }

        } else {
            // Any other request code is treated as a file-chooser result.
            mWebview.handlerActivityResultForFileChooser(requestCode, resultCode, data);
        }
    }

    public void resume() {
        mWebview.onResume();
    }

    public void pause() {
        mWebview.onPause();
    }

    /**
     * Call this last: mWebview is null afterwards, and resume, pause, onKeyDown and goBackIfNeed
     * use it without a check. about:blank replaces the current page before the WebView is
     * destroyed, and the shared cache manager is then asked to prepare a new one.
     */
    public void destroy() {
        removeAllViews();
        if (mWebview != null) {
            mWebview.loadUrl("about:blank");
            mWebview.destroyDrawingCache();
            mWebview.destroy();
            mWebview = null;
        }
        if (mLocationClient != null) {
            mLocationClient.disableAssistantLocation();
            mLocationClient.stop();
        }
        WebViewCacheManager.getInstance().prepareNewNgWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here only when history can go back and holds no repeated neighbours.
        // mBack makes the next hideNightView delay hiding the overlay.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBadWebSite() && mWebview.canGoBack()) {
            mBack = true;
            resetNightView();
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same test as onKeyDown for callers outside key handling. It does not set mBack, so the
     * overlay is not delayed.
     */
    public boolean goBackIfNeed() {
        if (!isBadWebSite() && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return false;
    }

    /**
     * Compares each pair of neighbouring entries up to the current one. For history A, B, B with
     * current index 2, the pair at i=1 compares B with B and returns true, so back navigation is
     * refused.
     */
    private boolean isBadWebSite() {
        WebBackForwardList mWebBackForwardList = mWebview.copyBackForwardList();
        int current = mWebBackForwardList.getCurrentIndex();
        for (int i = 0; i < current; i++) {
            String precious = mWebBackForwardList.getItemAtIndex(i).getUrl();
            String current2 = mWebBackForwardList.getItemAtIndex(i + 1).getUrl();
            if (precious != null && precious.equals(current2)) {
                return true;
            }
        }
        return false;
    }

    public void setWebViewScrollListener(WebView.WebViewScrollListener webViewScrollListener) {
        mWebview.setWebViewScrollListener(webViewScrollListener);
    }

    public void setCenterLoadingEnable(boolean centerLoadingEnable) {
        this.centerLoadingEnable = centerLoadingEnable;
    }

    public void setErrorViewEnable(boolean errorViewEnable) {
        this.errorEnable = errorViewEnable;
    }

    public void setTopLoadingEnable(boolean topLoadingEnable) {
        this.topLoadingEnable = topLoadingEnable;
    }

    public WebView getmWebview() {
        return mWebview;
    }

    public void setTab(String tab) {
        this.mTab = tab;
    }

    /**
     * 屏蔽底层的拉伸效果
     */
    public void disableOverScrollAndFadingEdge() {
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebview.setHorizontalFadingEdgeEnabled(false);
        mWebview.setVerticalFadingEdgeEnabled(false);
        mWebview.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public void setProgressBarStyle(int progressBarStyle) {
        if (mProgressBar != null) {
            // The argument is a drawable resource id used as the progress drawable; nothing
            // happens before the bar is found.
            mProgressBar.setProgressDrawable(mContext.getResources().getDrawable(progressBarStyle));
        }
    }

    public void setSchemeListener(SchemeListener schemeListener) {
        mSchemeListener = schemeListener;
    }

    /**
     * Told about each scheme URL from the page that SchemeBuilder accepted.
     */
    public static interface SchemeListener {
        void onSchemeHandled(SchemeBuilder builder);
    }

    private boolean shouldOverrideUrlLoadingByDownloadApp(Context context, String url, Long contentLength) {
        if (url.startsWith("http") || url.startsWith("https") || url.startsWith("ftp")) {
            String fileName = null;
            String[] fileNames = url.split("/");
            if (fileNames.length > 1) {
                fileName = fileNames[fileNames.length - 1];
            } else {
                fileName = url;
            }

            if(fileName != null && fileName.length() > 50) {
                fileName = fileName.substring(0, 50);
            }

            // The listener methods are empty; the only user feedback is the toast below.
            Downloader.getInstance()
                    .start(new Task(url, fileName), new TaskListener() {
                        @Override
                        public void onStart(File file, int totalSize, int chunkSize) {
                        }

                        @Override
                        public void onComplete(File file) {
                        }

                        @Override
                        public void onProgress(int total, int downloaded) {
                        }

                        @Override
                        public void onFail(Exception e) {
                        }
                    });

            MToast.showToastMessage(R.string.download_started, 1);
            return true;
        } else {
            return false;
        }
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(GONE);
    }

    public void setRealWebViewTransparent() {
        if (mWebview != null) {
            // Color 0 is fully transparent; the alpha of the WebView's background drawable is also
            // set to 0.
            mWebview.setBackgroundColor(0);
            mWebview.getBackground().setAlpha(0);
        }
    }

    public void setWebViewBackgroundColor(int color) {
        if (mWebview != null) {
            mWebview.setBackgroundColor(color);
        }
    }

    //下面是和夜间模式相关的函数
    private void resetNightView() {
    }

    public void setModeToWebViewInjectCss() {
    }
    //上面是和夜间模式相关的函数

    public interface WebViewClientCallback {
        /**
         * Hooks the host can add. Each is called after this view's own handling of the same event,
         * and the return value of shouldOverrideUrlLoading is ignored.
         */
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon);

        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl);

        public void onPageFinished(android.webkit.WebView view, String url);

        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url);

        public void onReceivedTitle(android.webkit.WebView view, String title);
    }
}
