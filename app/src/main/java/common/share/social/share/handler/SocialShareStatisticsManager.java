package common.share.social.share.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import common.share.common.shortlink.ShortLinkGenListener;
import common.share.social.core.MediaType;
import common.share.social.share.ShareContent;
import common.share.social.share.SocialShare;
import common.share.social.statistics.SocialShareLibStatisticHelper;

/**
 * Counts share outcomes (a share-channel event per finished share, written to the log) and makes
 * the short links of shared urls. The short link service is outside the app, so a url is
 * delivered as it is, marked as not shortened.
 */
public class SocialShareStatisticsManager {
    private static final String TAG = "SocialShareStatistics";

    private static SocialShareStatisticsManager sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SocialShareStatisticsManager() {
    }

    /**
     * null until the share library has been set up with a context.
     */
    public static synchronized SocialShareStatisticsManager getInstance() {
        return sInstance;
    }

    public static synchronized SocialShareStatisticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SocialShareStatisticsManager();
        }
        return sInstance;
    }

    public void doContentStatistics(ShareContent content) {
        if (content == null || TextUtils.isEmpty(content.getShareMediaType())) {
            return;
        }
        Log.i(TAG, SocialShareLibStatisticHelper.UBC_SHARE_CHANNEL + " "
                + SocialShareLibStatisticHelper.generateUBCEvent(content, MediaType.fromString(content.getShareMediaType()))
                + " result=" + content.getShareResult());
    }

    public void getShortUrl(final String url, String apiKey, String from, String appId, String mediaType,
            String source, SocialShare.Theme theme, String cookie, String hostVersion, String sysPlatform,
            final ShortLinkGenListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDelieverShortLink(url, null, false);
            }
        });
    }
}
