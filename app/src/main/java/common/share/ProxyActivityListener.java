/*
 * Wraps an IBaiduListener so every outcome first finishes the given Activity and then forwards the
 * same callback to the wrapped listener, if any. The finish comes first in each of the five
 * callbacks, so the wrapped listener runs while that Activity is already finishing.
 */
package common.share;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProxyActivityListener implements IBaiduListener {

    /**
     * Must be non-null: each callback calls finish on it without a check.
     */
    private Activity mProxyActivity;
    /**
     * May be null, in which case outcomes only finish the Activity.
     */
    private IBaiduListener mOrgListener;

    public ProxyActivityListener(Activity proxyActivity, IBaiduListener orgListener) {
        mProxyActivity = proxyActivity;
        mOrgListener = orgListener;
    }

    @Override
    public void onError(final BaiduException e) {
        mProxyActivity.finish();
        if (null != mOrgListener) {
            mOrgListener.onError(e);
        }
    }

    @Override
    public void onComplete() {
        mProxyActivity.finish();
        if (null != mOrgListener) {
            mOrgListener.onComplete();
        }
    }

    @Override
    public void onComplete(JSONArray array) {
        mProxyActivity.finish();
        if (null != mOrgListener) {
            mOrgListener.onComplete(array);
        }
    }

    @Override
    public void onComplete(JSONObject object) {
        mProxyActivity.finish();
        if (null != mOrgListener) {
            mOrgListener.onComplete(object);
        }
    }

    @Override
    public void onCancel() {
        mProxyActivity.finish();
        if (null != mOrgListener) {
            mOrgListener.onCancel();
        }
    }
}
