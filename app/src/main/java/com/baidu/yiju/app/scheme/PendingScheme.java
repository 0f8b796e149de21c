/*
 * Holds at most one scheme waiting to run, plus a flag that controls whether it may run. set
 * replaces any earlier scheme. execute runs it only while enabled and then clears it, so each
 * pending scheme runs once; while disabled, it stays in place for a later call.
 */
package com.baidu.yiju.app.scheme;

import android.content.Context;

/**
 * 等待的Scheme
 *
 */
public class PendingScheme {

    private static PendingScheme sInstance;
    /**
     * Starts disabled, so execute does nothing until enable is called.
     */
    private boolean mEnabled = false;

    private SchemeBuilder mSchemeBuilder = null;

    public static synchronized PendingScheme getInstance() {
        if (sInstance == null) {
            sInstance = new PendingScheme();
        }
        return sInstance;
    }

    /**
     * 设置scheme
     * @param builder 等待执行的scheme
     */
    public void set(SchemeBuilder builder) {
        mSchemeBuilder = builder;
    }

    /**
     * clear scheme
     */
    public void clear() {
        mSchemeBuilder = null;
    }

    /**
     * 是否没有等待的scheme
     * @return 没有等待的scheme时为true
     */
    public boolean isEmpty() {
        return mSchemeBuilder == null;
    }

    /**
     * 执行一个等待的Scheme
     *
     * @param context {@link Context}
     */
    public void execute(Context context) {
        // The scheme is cleared after go whether or not the handler accepted it.
        if (mEnabled && mSchemeBuilder != null) {
            mSchemeBuilder.go(context);
            clear();
        }
    }

    /**
     * 激活
     */
    public void enable() {
        mEnabled = true;
    }

    /**
     * 禁用
     */
    public void disable() {
        mEnabled = false;
    }

}
