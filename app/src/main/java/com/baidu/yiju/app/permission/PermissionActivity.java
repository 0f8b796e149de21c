/*
 * Runs a runtime permission request from any Context through a dedicated Activity and reports the
 * outcome to one callback. The static request method stores the callback in a static field and
 * starts this Activity with the reason and permission list as extras. onCreate reads those extras
 * back and asks for the permissions. The system result goes through onRequestPermissionsResult
 * into EasyPermissions, which dispatches to the granted and denied handlers. Each handler fires
 * the callback at most once, clears it, and finishes the Activity.
 */
package com.baidu.yiju.app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PermissionActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    public static final String KEY_REASON = "reason";
    public static final String KEY_PERMISSIONS = "permissions";
    private static final int REQUEST_CODE_PERMISSION = 10001;

    /**
     * Static, so every request shares it; starting a second request before the first ends replaces
     * the earlier callback, which then never hears a result.
     */
    private static PermissionCallback mCallback;

    public static void request(Context context, String reason, String[] permissions, PermissionCallback callback) {

        mCallback = callback;

        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(KEY_REASON, reason);
        intent.putExtra(KEY_PERMISSIONS, permissions);
        // The flag lets a non-Activity context such as an application context start this Activity;
        // without it such a start can throw.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no permissions extra, nothing is requested and neither handler runs, so the
        // callback stays set.
        if (!getIntent().hasExtra(KEY_PERMISSIONS)) {
            return;
        }

        String reason = getIntent().getStringExtra(KEY_REASON);
        String[] permissions = getIntent().getStringArrayExtra(KEY_PERMISSIONS);
        if (permissions != null) {
            requestPermissions(reason, REQUEST_CODE_PERMISSION, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only results carrying REQUEST_CODE_PERMISSION reach the callback. A partial grant is
        // left to onPermissionsDenied, which EasyPermissions calls next with the denied rest.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Compares the number of permissions granted so far with the array length in the
                // launch intent, e.g. 3 of 3 fires onPermissionGranted; nulling the callback then
                // stops any later handler from reporting a second time.
                if (mCallback != null && perms.size() == getIntent().getStringArrayExtra(KEY_PERMISSIONS).length) {
                    mCallback.onPermissionGranted();
                    mCallback = null;
                }
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if (mCallback != null) {
                    mCallback.onPermissionsDenied();
                    mCallback = null;
                }
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the Activity is destroyed before a result arrives, the caller gets neither callback
        // method.
        mCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw grant array into the onPermissionsGranted and
        // onPermissionsDenied calls on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                PermissionActivity.this);
    }


    public void requestPermissions(String reason, int requestCode, String... perms) {
        // A non-empty reason lets EasyPermissions show it as a rationale first; a null or empty
        // reason skips straight to the system dialog.
        if (!TextUtils.isEmpty(reason)) {
            EasyPermissions.requestPermissions(this, reason, requestCode, perms);
        } else {
            new PermissionRequest.Builder(this, requestCode, perms).build().getHelper().directRequestPermissions(requestCode, perms);
        }
    }
}
