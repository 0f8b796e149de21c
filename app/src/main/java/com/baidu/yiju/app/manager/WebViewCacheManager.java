/*
 * Keeps a small stack of pre-built WebViewWithState instances so that a page can get a WebView
 * without constructing one. prepareNewNgWebView creates them one per call, up to two, each over a
 * MutableContextWrapper around the application context. obtainNgWebView unwraps the caller's
 * context to an Activity. It then pops a cached view and rebinds its base context to that
 * Activity, or builds a new view when the stack is empty. Handed-out views are never pushed back,
 * so the pool refills only through further prepare calls. releaseInstance destroys the cached
 * views and drops the singleton; the next getInstance starts with an empty pool.
 */
package com.baidu.yiju.app.manager;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.MutableContextWrapper;

import com.baidu.hao123.framework.utils.AppContext;
import com.baidu.yiju.app.widget.WebViewWithState;

import java.util.Stack;

/**
 * WebView 池，需要缓存两个WebView.
 */
public class WebViewCacheManager {
    private static final String TAG = "NgWebViewCacheManager";
    /**
     * The limit is checked only when preparing; views built on demand in acquire do not count
     * toward it.
     */
    private static final int CACHED_WEBVIEW_MAX_NUM = 2;

    /**
     * A stack hands out the most recently prepared view first.
     */
    private Stack<WebViewWithState> mCachedNgWebViewStack;

    private static final boolean DEBUG = false;

    // 单例的WebViewCacheManager实例
    private static volatile WebViewCacheManager sInstance;
    /**
     * This lock guards only the fallback creation for a null entry.
     */
    private final Object lock = new Object();

    /**
     * WebViewCacheManager单例构造器
     */
    private WebViewCacheManager() {
        mCachedNgWebViewStack = new Stack<>();
    }

    /**
     * 获取WebViewCacheManager的单例
     *
     * @return 单例
     */
    public static WebViewCacheManager getInstance() {
        // Double-checked locking relies on sInstance being volatile so other threads see a fully
        // built instance.
        if (null == sInstance) {
            synchronized (WebViewCacheManager.class) {
                if (null == sInstance) {
                    sInstance = new WebViewCacheManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * 释放单例对象以及所有WebView资源，不使用此对象后可以调用，主要是清理程序流程中用到的WebView，会真正释放缓存的WebView资源
     */
    public static void releaseInstance() {
        if (null != sInstance) {
            synchronized (WebViewCacheManager.class) {
                if (null != sInstance) {
                    sInstance.destroyAllCachedNgWebViews();
                    sInstance = null;
                }
            }
        }
    }

    public WebViewWithState obtainNgWebView(Context context) {
        // A context with no Activity in its wrapper chain, such as the application context,
        // becomes null here, which makes acquire throw.
        return acquireWebViewInternal(convertContextToActivity(context));
    }

    private static Activity convertContextToActivity(Context context) {
        if (null == context) {
            return null;
        }
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // This follows base contexts down the chain; e.g. a theme wrapper around an Activity
            // resolves to that Activity.
            return convertContextToActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * 从WebView池中获取一个WebView，如果池中有缓存的WebView，就直接返回缓存的WebView，否则创建新的WebView后返回
     *
     * @param context : context
     * @return 可供使用的WebView
     */
    private WebViewWithState acquireWebViewInternal(Context context) {

        // A precondition: callers must supply a context that resolves to an Activity.
        if (null == context) {
            throw new IllegalStateException(
                " your context can not be null or applicationContext.");
        }

        if (null != mCachedNgWebViewStack && !mCachedNgWebViewStack.isEmpty()) {
            WebViewWithState webView = mCachedNgWebViewStack.pop();

            // A null entry on the stack is discarded, and a fresh view is built instead.
            if(webView == null) {
                synchronized (lock) {
                    return new WebViewWithState(context);
                }
            }
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
            return webView;
        }
        // A view built on demand uses the Activity directly, not a mutable wrapper.
        return new WebViewWithState(context);
    }

    /**
     * 创建一个WebView并缓存到池里，设置 context 先暂时为全局的ApplicationContext
     */
    public void prepareNewNgWebView() {
        // Once the stack holds two views, e.g. after two prepare calls, further calls do nothing
        // until a view is obtained.
        if (mCachedNgWebViewStack.size() < CACHED_WEBVIEW_MAX_NUM) {
            mCachedNgWebViewStack.push(
                    new WebViewWithState(new MutableContextWrapper(AppContext.get())));
        }
    }

    /**
     * 清理所有缓存的WebView对象
     */
    private void destroyAllCachedNgWebViews() {
        // Every cached view is destroyed before clearing, so none can be handed out afterwards.
        if (!mCachedNgWebViewStack.isEmpty()) {
            for (WebViewWithState ngWebView : mCachedNgWebViewStack) {
                ngWebView.destroy();
            }
            mCachedNgWebViewStack.clear();
        }
    }
}
