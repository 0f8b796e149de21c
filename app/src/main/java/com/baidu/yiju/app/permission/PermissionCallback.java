/*
 * Receives the single outcome of a request made through PermissionActivity.
 */
package com.baidu.yiju.app.permission;

public interface PermissionCallback {

    void onPermissionGranted();
    void  onPermissionsDenied();

}
