/*
 * Opens the zxing CaptureActivity to scan a friend's QR code, for the user/scanFriendQRCode
 * scheme. The scan result is delivered to the calling activity's onActivityResult under request
 * code 1002, not to this class.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.google.zxing.client.android.CaptureActivity;

@Schemer(host = "user", path = "/scanFriendQRCode")
public class ScanSchemeMatcher extends AbstractSchemeMatcher {

    /**
     * The calling activity must match this value in onActivityResult to pick up the scan result.
     */
    private static final int REQUEST_CODE_QR_CODE = 1002;

    public ScanSchemeMatcher() {
        // mTargetActivityClazz is inherited from AbstractSchemeMatcher. Setting it here fixes the
        // target activity for every process call.
        mTargetActivityClazz = CaptureActivity.class;
    }

    @Override
    public boolean process(Context context, SchemeBuilder schemeBundle) {
        if (context == null || schemeBundle == null) {
            return false;
        }
        try {
            Intent intent = new Intent(context, mTargetActivityClazz);
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_QR_CODE);
            return true;
        } catch (Exception e) {
            LogUtils.warn(getClass().getName(), e.toString());
            return false;
        }
    }
}
