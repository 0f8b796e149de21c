package common.share.social.share.handler;

import common.share.IBaiduListener;

/**
 * Shares to the Weibo app for SinaWeiboShareHandlerNew (whose listener waits under the request
 * code), through the system share of LocalShareActivity.
 */
public class SinaWeiboShareActivity extends LocalShareActivity {

    @Override
    protected IBaiduListener takeListener(int requestCode) {
        return SinaWeiboShareHandlerNew.unregistListener(requestCode);
    }
}
