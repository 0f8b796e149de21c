/*
 * Base class for scheme matchers. It holds the scheme, host and path read from a @Schemer
 * annotation, plus an optional target Activity, and lets subclasses report results to a web page
 * callback. One constructor reads the annotation from a given Activity class, the other from the
 * subclass itself, and both fall back to empty strings. handleJsCallback wraps status, message and
 * data into JSON and passes the formatted script to the builder's callback.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.SchemeUtils;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.app.scheme.dispatch.ISchemeCallback;

import org.json.JSONObject;

/**
 * 
 * 抽象类
 * 
 */
public abstract class AbstractSchemeMatcher implements ISchemeMatcher {
    protected Class<? extends Activity> mTargetActivityClazz;
    protected String mScheme;
    protected String mHost;
    protected String mPath;

    /**
     * TargetActivityClazz must not be null, because getAnnotation is called on it directly.
     */
    public AbstractSchemeMatcher(Class<? extends Activity> TargetActivityClazz) {
        super();
        // 获取注解里面的配置
        this.mTargetActivityClazz = TargetActivityClazz;
        Schemer annotation = TargetActivityClazz.getAnnotation(Schemer.class);
        if (annotation != null) {
            this.mScheme = annotation.scheme();
            this.mHost = annotation.host();
            this.mPath = annotation.path();

        } else {
            this.mScheme = "";
            this.mHost = "";
            this.mPath = "";
        }

    }

    /**
     * This is the constructor a reflective newInstance reaches. mTargetActivityClazz stays null
     * unless the subclass sets it.
     */
    public AbstractSchemeMatcher() {
        super();
        // 获取注解里面的配置

        Schemer annotation = this.getClass().getAnnotation(Schemer.class);
        if (annotation != null) {
            this.mScheme = annotation.scheme();
            this.mHost = annotation.host();
            this.mPath = annotation.path();

        } else {
            this.mScheme = "";
            this.mHost = "";
            this.mPath = "";
        }

    }

    protected void handleJsCallback(SchemeBuilder builder, int status,
            String message, JSONObject data, String key) {
        // The callback function name is read from the builder's extras under key. If that name is
        // empty or the builder has no callback, nothing is sent. Otherwise a JSON object with
        // status, message and data fields is formatted with the name and passed on as a String;
        // any exception is printed and swallowed.
        String callback = builder.getExtraValue(key);
        ISchemeCallback callbackObj = builder.getCallback();
        if (callbackObj != null && !TextUtils.isEmpty(callback)) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("status", status);
                jo.put("message", message);
                jo.put("data", data);
                String s = SchemeUtils.format2Js(callback,
                        jo.toString());
                callbackObj.onResult(builder, s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void handleJsCallback(SchemeBuilder builder, int status,
            String message, JSONObject data) {
        // The default extra key is callback.
        String key = "callback";
        handleJsCallback(builder, status, message, data, key);
    }

}
