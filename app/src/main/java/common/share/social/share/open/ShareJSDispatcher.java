/*
 * Concrete JS share bridge that starts the SDK share flow for a request parsed by
 * ShareJavaScriptInterface. doShare checks its input and gets a WebSocialShareDataExchangeListener
 * from the overridable onFetchShareListener. It then passes both to
 * SocialShareHelper.shareToBaiduSDKUI, always asking for a screen capture of the host Activity.
 */
package common.share.social.share.open;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;

import com.baidu.haokan.external.share.common.util.Validator;

import common.share.social.share.SocialShare;

public class ShareJSDispatcher extends ShareJavaScriptInterface implements INoProGuard  {

    private Activity mContext;

    public ShareJSDispatcher(Activity context, IShareJsListener listener) {
        super(listener);
        Validator.notNull(context, "Context should not be NULL.");
        mContext = context;
    }
    
    @Override
    public void doShare(BaiduShareContent shareContent) {
        Validator.notNull(shareContent, "Share Content is NULL.");

        WebSocialShareDataExchangeListener callback = onFetchShareListener(shareContent);

        Validator.notNull(callback, "Listener is null！");

        // genImage is true, so onFetchCapture runs before sharing; the capture is used only when
        // the content has no imageUrl.
        SocialShareHelper.shareToBaiduSDKUI(mContext, true, callback,  shareContent);
    }

    protected WebSocialShareDataExchangeListener onFetchShareListener(BaiduShareContent shareContent) {
        return new WebSocialShareDataExchangeListener() {
            // This default listener does nothing on success or failure; a subclass can override
            // onFetchShareListener to react.
            @Override
            public void onShareSucc() {
            }

            @Override
            public void onShareFail() {
            }

            @Override
            public SocialShare.Theme onFetchTheme() {
                return SocialShare.Theme.LIGHT;
            }

            @Override
            public Bitmap onFetchCapture() {
                View view = mContext.getWindow().getDecorView();
                Display display = mContext.getWindowManager().getDefaultDisplay();
                // Lays the decor view out at the display size so the drawing cache has that size.
                // It then takes a Bitmap from the cache before switching the cache off again.
                view.layout(0, 0, display.getWidth(), display.getHeight());
                view.setDrawingCacheEnabled(true);
                Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
                view.setDrawingCacheEnabled(false);
                return bmp;
            }
        };
    }
}
