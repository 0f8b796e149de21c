/*
 * Sends SMS shares by starting the intent from getSmsIntent for a result under this handler's
 * request code, and hands the failure to onStartLocalShareFailed when no app can handle it.
 */
package common.share.social.share.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;

import common.share.IBaiduListener;
import common.share.social.core.MediaType;

/**
 * sms/短信分享handler
 */
class SmsShareHandler extends SystemShareHandler {
    private static final String NO_VALID_SMS_APP_TIP = "no_valid_sms_app";

    public SmsShareHandler(Context context, IBaiduListener listener, int requestCode) {
        super(context, listener, requestCode, MediaType.SMS.toString());
    }

    @Override
    protected void doShare(Uri imageUri) {
        // mContext must be an Activity here, or the cast throws ClassCastException.
        try {
            ((Activity) mContext).startActivityForResult(getSmsIntent(imageUri), mRequestCode);
        } catch (ActivityNotFoundException e) {
            onStartLocalShareFailed(NO_VALID_SMS_APP_TIP, mListener);
        }
    }
}
