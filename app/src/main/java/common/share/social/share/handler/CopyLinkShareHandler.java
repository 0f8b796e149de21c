/*
 * Copies the content's link to the system clipboard, labelled with the content's title, and then
 * completes the share with an empty JSON result. A null content or an empty link fails the share
 * instead, and the clipboard is left untouched.
 */
package common.share.social.share.handler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import common.share.BaiduException;
import common.share.IBaiduListener;
import common.share.social.share.ShareContent;

/**
 * Puts the shared link on the clipboard.
 */
public class CopyLinkShareHandler implements ISocialShareHandler {
    private final Context mContext;

    public CopyLinkShareHandler(Context context) {
        mContext = context;
    }

    @Override
    public void share(ShareContent content, IBaiduListener listener, boolean needLogin, boolean needRegister) {
        // Null is checked first so that getLinkUrl is never called on a missing content.
        if (content == null || TextUtils.isEmpty(content.getLinkUrl())) {
            listener.onError(new BaiduException("no link to copy"));
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(content.getTitle(), content.getLinkUrl()));
        listener.onComplete(new JSONObject());
    }
}
