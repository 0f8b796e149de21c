/*
 * Registers the caller's listener in a static map under a fresh request code, then starts
 * LocalShareActivity with the media type, the code and the content as extras. The activity gets
 * the listener back through unregistListener, using the code from its intent. That code is the
 * only link between the two sides, and clean drops every listener still waiting.
 */
package common.share.social.share.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import common.share.IBaiduListener;
import common.share.social.core.util.RequestCodeManager;
import common.share.social.share.ShareContent;

/**
 * Shares through the system from LocalShareActivity, which waits for the result of the target
 * app; the listener waits here under the share's request code until the activity takes it.
 */
public class LocalShareHandler implements ISocialShareHandler {
    static final String PARAM_SHARE_CONTENT = "share_content";
    static final String PARAM_MEDIA_TYPE = "media_type";
    static final String PARAM_REQUEST_CODE = "request_code";

    private static final SparseArray<IBaiduListener> sListeners = new SparseArray<IBaiduListener>();

    protected Context mContext;
    protected String mMediaType;

    public LocalShareHandler(Context context, String mediaType) {
        mContext = context;
        mMediaType = mediaType;
    }

    @Override
    public void share(ShareContent content, IBaiduListener listener, boolean needLogin, boolean needRegister) {
        // A null content returns before any listener is stored, so this caller gets no outcome.
        if (content == null) {
            return;
        }
        content.saveImageDataIfNecessary();
        int requestCode = RequestCodeManager.nextCode(mMediaType);
        // The map is static and shared by every handler, so put, take and clear all lock on it.
        synchronized (sListeners) {
            sListeners.put(requestCode, listener);
        }
        Bundle params = new Bundle();
        params.putString(PARAM_MEDIA_TYPE, mMediaType);
        params.putInt(PARAM_REQUEST_CODE, requestCode);
        params.putParcelable(PARAM_SHARE_CONTENT, content);
        Intent intent = new Intent(mContext, LocalShareActivity.class);
        // A context that is not an activity needs a new task to start an activity.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(params);
        mContext.startActivity(intent);
    }

    static IBaiduListener unregistListener(int requestCode) {
        synchronized (sListeners) {
            IBaiduListener listener = sListeners.get(requestCode);
            // Deleting on take hands each listener out at most once. A second take with the same
            // code returns null.
            sListeners.delete(requestCode);
            return listener;
        }
    }

    public static void clean() {
        synchronized (sListeners) {
            sListeners.clear();
        }
    }
}
