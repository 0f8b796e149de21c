/*
 * Parses a deep-link URI, holds everything needed to dispatch it, and hands itself to
 * SchemeManager in go. For internal URIs (schemes bdyiju or ufobridge), the query parameters are
 * copied into an extra Bundle, a JSON "params" value is flattened into it, and certain keys go to
 * the back target, the fallback or process-wide holders. Other URIs are marked external, and only
 * their fallback is read. Chainable setters add a callback, request code, flags, animations and
 * origin before go; the int options start at -1.
 */
package com.baidu.yiju.app.scheme;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.scheme.dispatch.ISchemeCallback;
import com.baidu.yiju.utils.ClipboardCommand;

import common.utils.ActivityExtHelper;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

/**
 * Scheme参数构造器
 *
 */
public class SchemeBuilder {

    /**
     * This query key holds a URI to try instead. It is parsed into a nested SchemeBuilder, so its
     * own parameters are processed in turn.
     */
    public final static String KEY_FALLBACK = "__fallback";

    private Uri mUri;
    private String mTab;
    private String mSource;
    private String mTag;

    private Bundle mExtra;
    private ISchemeCallback mCallback;
    private int mRequestCode = -1;
    private int mFlags = -1;
    private int mEnterAnim = -1;
    private int mExitAnim = -1;
    private boolean mFromWebView = false;
    private BackScheme mBackScheme = null;
    private SchemeBuilder mFallbackScheme = null;
    private boolean mExternal = false;
    /**
     * Static, so calling setIsMatrixApp on any instance changes the value every builder sees and
     * isIsMatirxApp returns.
     */
    private static boolean mIsMatirxApp = false;
    private String mInvokeHost = null;

    public SchemeBuilder(Uri uri) {
        uri(uri);
    }

    public SchemeBuilder(String url) {
        uri(url);
    }

    /**
     * Parsing happens here. A null Uri leaves the builder empty, and go then returns false.
     */
    public SchemeBuilder uri(Uri uri) {
        this.mUri = uri;

        if (mUri != null) {
            if (TextUtils.equals(mUri.getScheme(), "bdyiju") || TextUtils.equals(mUri.getScheme(), "ufobridge")) {
                processInternalUri();
            } else {
                mExternal = true;
                try {
                    // If the key is missing, Uri.parse(null) fails inside uri(String), giving a
                    // fallback builder with a null Uri. An opaque URI such as mailto:a@b makes
                    // getQueryParameter throw, so the fallback stays null.
                    mFallbackScheme = new SchemeBuilder(mUri.getQueryParameter(KEY_FALLBACK));
                } catch (UnsupportedOperationException | NullPointerException e) {
                    mFallbackScheme = null;
                }
            }
        }


        return this;
    }

    private void processInternalUri() {
        mTab = "";
        mTag = "";
        mSource = "";
        try {
            // getQueryParameterNames throws for opaque URIs; the outer catch logs this and the
            // extra is not touched.
            Set<String> keys = mUri.getQueryParameterNames();

            if (keys != null && !keys.isEmpty()) {
                // A Bundle already present, for example from extra() before uri() is called again,
                // is reused, so its entries survive unless a key repeats.
                if (mExtra == null) {
                    mExtra = new Bundle();
                }

                Iterator it = keys.iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = mUri.getQueryParameter(key);
                    // Entries of the params JSON are flattened into the extra. activityTask goes
                    // to ActivitySignInManager and activity_ext goes to ActivityExtHelper rather
                    // than the Bundle. Any other key is stored as a string, so params={"id":5}
                    // stores id="5".
                    if (key.equals("params")) {
                        if (!TextUtils.isEmpty(value)) {
                            try {
                                JSONObject jsonObject = new JSONObject(value);
                                Iterator<String> inner_it = jsonObject.keys();
                                while (inner_it.hasNext()) {
                                    String inner_key = inner_it.next();
                                    if (TextUtils.equals(inner_key, ActivitySignInManager.ACTIVITY_SIGNIN_CONSTANTS)) {
                                        ActivitySignInManager.getInstance().setActivitySignIn(jsonObject.optString(inner_key, ""));
                                    } else if(TextUtils.equals(inner_key, "activity_ext")){
                                        ActivityExtHelper.getInstance().setActivityExt(jsonObject.optString(inner_key, ""));
                                    } else {
                                        mExtra.putString(inner_key, jsonObject.optString(inner_key, ""));
                                    }
                                }

                                // The raw JSON is kept under "params" only after the whole object
                                // parsed. Invalid JSON is logged and the key is left out; an empty
                                // value is skipped as well.
                                mExtra.putString(key, value);
                            } catch (Exception ex) {
                                LogUtils.error("SchemeBuilder", ex.toString());
                            }
                        }
                    } else {
                        // For a repeated key, getQueryParameter gives only the first value.
                        mExtra.putString(key, value);
                        if (TextUtils.equals(key, "passphrase")) {
                            ClipboardCommand.decryptCode(Application.get(), value, false);
                        } else if (TextUtils.equals(key, "back")) {
                            // parse returns null for malformed JSON, which leaves no back target.
                            mBackScheme = BackScheme.parse(value);
                        } else if (TextUtils.equals(key, KEY_FALLBACK)) {
                            // The fallback builder parses at once, so an internal fallback runs
                            // its own params handling, including updates to the process-wide
                            // holders.
                            mFallbackScheme = new SchemeBuilder(value);
                        }
                    }
                }

                String tag = mExtra.getString("tag");
                TextUtils.equals(tag, "autopush");
            }
        } catch (Throwable ex) {
            LogUtils.error("SchemeBuilder", ex.toString());
        }
    }

    /**
     * 获取Tab
     *
     * @return tab
     */
    public String getTab() {
        return mTab;
    }

    /**
     * 来源Tag配置
     *
     * @return tag
     */
    public String getTag() {
        return mTag;
    }

    /**
     * 来源source参数
     *
     * @return source
     */
    public String getSource() {
        return mSource;
    }

    /**
     * Uri.parse throws on null. This is logged and the builder ends up with a null Uri.
     */
    public SchemeBuilder uri(String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Throwable ex) {
            LogUtils.error("SchemeBuilder", ex.toString());
        }
        return uri(uri);
    }

    public <T> SchemeBuilder callback(ISchemeCallback<T> callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * Merges into an existing Bundle. Otherwise the caller's Bundle object itself is kept, so any
     * later parsing writes into that same object.
     */
    public SchemeBuilder extra(Bundle args) {
        if (mExtra != null) {
            mExtra.putAll(args);
        } else {
            mExtra = args;
        }
        return this;
    }

    public SchemeBuilder requestCode(int requestCode) {
        this.mRequestCode = requestCode;
        return this;
    }

    public SchemeBuilder flags(int flags) {
        this.mFlags = flags;
        return this;
    }

    public SchemeBuilder transitionAnim(int enterAnim, int exitAnim) {
        this.mEnterAnim = enterAnim;
        this.mExitAnim = exitAnim;
        return this;
    }

    /**
     * 标注该Scheme来源于WebView
     *
     * @param fromWebView 是否是来自WebView
     * @return Scheme
     */
    public SchemeBuilder fromWebView(boolean fromWebView) {
        this.mFromWebView = fromWebView;
        return this;
    }

    /**
     * 增加返回
     *
     * @param type   配置的类型
     * @param scheme 配置的Scheme
     * @return Scheme
     */
    public SchemeBuilder backScheme(String type, String scheme) {
        mBackScheme = new BackScheme(type, scheme);
        return this;
    }

    public SchemeBuilder fallbackScheme(SchemeBuilder scheme) {
        mFallbackScheme = scheme;
        return this;
    }

    public Uri getUri() {
        return mUri;
    }

    public ISchemeCallback getCallback() {
        return mCallback;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getFlags() {
        return mFlags;
    }

    /**
     * Returns defaultValue when there is no extra or no string under the key. The one-argument
     * form uses null as the default.
     */
    public String getExtraValue(String key, String defaultValue) {
        if (mExtra == null) return defaultValue;
        return mExtra.getString(key, defaultValue);
    }

    public SchemeBuilder setIsMatrixApp(boolean isMatrixApp) {
        mIsMatirxApp = isMatrixApp;
        return this;
    }

    public static boolean isIsMatirxApp() {
        return mIsMatirxApp;
    }

    public String getExtraValue(String key) {
        return getExtraValue(key, null);
    }

    public int getEnterAnim() {
        return mEnterAnim;
    }

    public int getExitAnim() {
        return mExitAnim;
    }

    /**
     * 检测这个Scheme是否来自WebView
     *
     * @return 是否来自WebView
     */
    public boolean isFromWebView() {
        return mFromWebView;
    }

    public boolean isExternal() {
        return mExternal;
    }

    /**
     * A null Uri, for example after a failed parse, returns false without dispatching. Otherwise
     * SchemeManager's result is returned.
     */
    public boolean go(Context context) {
        if (mUri == null) {
            return false;
        }

        return SchemeManager.getInstance().handleScheme(context, this);
    }

    /**
     * 获取返回本身
     *
     * @return 返回本身
     */
    public BackScheme getBackScheme() {
        return mBackScheme;
    }

    public SchemeBuilder getFallbackScheme() {
        return mFallbackScheme;
    }

    public SchemeBuilder invokeHost(String invokeHost) {
        this.mInvokeHost = invokeHost;
        return this;
    }
}
