/*
 * Fluent builder that collects a context, an optional reason, a permission list and an optional
 * callback, then hands them to PermissionActivity.request. The setters can be called in any order,
 * but request must come last because it reads whatever has been set by then.
 */
package com.baidu.yiju.app.permission;

import android.content.Context;

public class PermissionHelper {

    private Context mContext;
    private String mReason;
    private String[] mPermissions;
    private PermissionCallback mCallback;


    public PermissionHelper(Context context) {
        mContext = context;
    }

    public static PermissionHelper with(Context context) {
        return new PermissionHelper(context);
    }

    public PermissionHelper reason(String reason) {
        mReason = reason;
        return this;
    }

    public PermissionHelper permission(String[] permissions) {
        mPermissions = permissions;
        return this;
    }

    public PermissionHelper callback(PermissionCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        if (mContext == null) {
            return;
        }

        // A null context, or a null or empty permission list, returns silently, and the callback
        // is never invoked.
        if (mPermissions == null || mPermissions.length <= 0) {
            return;
        }

        PermissionActivity.request(mContext, mReason, mPermissions, mCallback);
    }
}
