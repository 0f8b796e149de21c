/*
 * Callbacks the web share flow uses to report results and to fetch a theme and a screen capture.
 */
package common.share.social.share.open;

import android.graphics.Bitmap;

import common.share.social.share.SocialShare;

public interface WebSocialShareDataExchangeListener {
    public void onShareSucc();

    public void onShareFail();

    public SocialShare.Theme onFetchTheme();

    public Bitmap onFetchCapture();
}
