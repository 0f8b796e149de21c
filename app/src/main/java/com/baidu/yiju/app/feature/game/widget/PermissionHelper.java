/*
 * Checks or requests a runtime permission for an activity and reports one granted or denied result
 * through a callback. checkPermission stores the callback and either answers at once when the
 * permission is already held or starts the system request. The activity must forward its own
 * onRequestPermissionsResult here so the stored callback receives the answer.
 */
package com.baidu.yiju.app.feature.game.widget;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * @功能说明:申请权限
 */

public class PermissionHelper {
    public static final int REQUEST_CODE = 2000;
    private Activity mActivity;
    private IPermissionCallback mCallback;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public void checkPermission(String[] permission, IPermissionCallback callback) {
        mCallback = callback;
        // Only the first permission in the array is checked, and later only the first result is
        // reported, even when several are requested.
        if (ActivityCompat.checkSelfPermission(mActivity, permission[0]) ==
                PackageManager.PERMISSION_GRANTED) {
            mCallback.onPermissionResult(true);
        } else {
            ActivityCompat.requestPermissions(mActivity, permission, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        if (mCallback == null) {
            return;
        }

        // An empty result array is reported as denied.
        if (grantResults.length == 0) {
            mCallback.onPermissionResult(false);
        } else {
            mCallback.onPermissionResult(grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public interface IPermissionCallback {
        void onPermissionResult(boolean granted);
    }
}
