package common.share.social.share.handler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import common.share.IBaiduListener;
import common.share.ProxyActivityListener;
import common.share.social.core.MediaType;
import common.share.social.share.ShareContent;

/**
 * Invisible activity that starts a system share for a result and reports it to the waiting
 * listener; it finishes with the outcome (ProxyActivityListener).
 */
public class LocalShareActivity extends Activity {
    private SystemShareHandler mHandler;
    private IBaiduListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int requestCode = intent.getIntExtra(LocalShareHandler.PARAM_REQUEST_CODE, 0);
        String mediaType = intent.getStringExtra(LocalShareHandler.PARAM_MEDIA_TYPE);
        ShareContent content = intent.getParcelableExtra(LocalShareHandler.PARAM_SHARE_CONTENT);
        if (savedInstanceState != null) {
            // the share was started before the activity was re-created: its result goes to the
            // listener kept across the re-creation; after the process was reclaimed none is kept
            // and the result only finishes the activity
            mListener = (IBaiduListener) getLastNonConfigurationInstance();
            if (mListener == null) {
                return;
            }
        } else {
            mListener = takeListener(requestCode);
        }
        IBaiduListener listener = new ProxyActivityListener(this, mListener);
        if (content == null) {
            listener.onCancel();
            return;
        }
        if (MediaType.fromString(mediaType) == MediaType.SMS) {
            mHandler = new SmsShareHandler(this, listener, requestCode);
        } else {
            mHandler = new SystemShareHandler(this, listener, requestCode, mediaType);
        }
        if (savedInstanceState == null) {
            mHandler.share(content);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return mListener;
    }

    /**
     * The listener waiting for the share with this request code.
     */
    protected IBaiduListener takeListener(int requestCode) {
        return LocalShareHandler.unregistListener(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mHandler == null || !mHandler.onActivityResult(requestCode, resultCode, data)) {
            finish();
        }
    }
}
