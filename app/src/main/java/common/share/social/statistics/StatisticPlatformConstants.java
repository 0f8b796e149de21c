/*
 * Holds string constants for the share statistics platform: URL prefixes and a request query, the
 * JSON field names of a statistics record and of its action data, and the accepted type values.
 * Nothing here has behaviour; StatisticsBean reads the record keys.
 */
package common.share.social.statistics;

/**
 * 分享统计平台常量表
 */
public class StatisticPlatformConstants {
    /**
     * Private, so this constants holder is never instantiated.
     */
    private StatisticPlatformConstants() {
    }

    @Deprecated
    public static final String HTTPS_URL_PREFIX = "http://mbd.stats" +
            ".example/tcbox";

    public static final String HTTP_URL_PREFIX = "http://m.stats" +
            ".example/tcbox";

    /**
     * Begins with ? and joins two parameters with &, so it reads as a query string when placed
     * after one of the prefixes.
     */
    public static final String STATISTICS_REQUEST_ACTION = "?action=pblog" +
            "&service=bdbox";

    /****************
     * 统计相关字段
     *********************/

    public static final String KEY_DATA = "data";

    /**
     * KEY_APP_ID through KEY_ACTION_DATA are the six fields
     * StatisticsBean.buildShareStatisticsParams writes, in this order.
     */
    public static final String KEY_APP_ID = "appid";

    public static final String KEY_DATA_ID = "dataid";

    public static final String KEY_CATE_ID = "cateid";

    public static final String KEY_ACTION_ID = "actionid";

    public static final String KEY_ACTION_TYPE = "actiontype";

    public static final String KEY_ACTION_DATA = "actiondata";

    // 统计StatisticsActionData字段
    public static final String KEY_SHARE_PANEL_MODE = "mode";
    public static final String KEY_SHARE_TYPE = "type";
    public static final String KEY_SHARE_PLAT = "platform";
    public static final String KEY_SHARE_SOURCE = "source";
    public static final String KEY_SHARE_ORIGINAL_URL = "url";
    public static final String KEY_SHARE_RESULT = "result";
    public static final String KEY_IS_SHORT_LINK_CREATE = "isCreate";
    public static final String KEY_SHARE_SHORT_LINK = "pathinfo";
    public static final String KEY_SHARE_PRODUCT_ID = "productId";
    public static final String KEY_SHARE_APP_PKG_NAME = "pkgName";
    public static final String KEY_SHARE_APP_VERSION = "appVersion";
    public static final String KEY_SHARE_SYS_PLAT = "sysPlatform";
    public static final String KEY_SHARE_SDK_VERSION = "sdkVersion";
    public static final String KEY_SHARE_TIME = "time";            //分享时间
    public static final String KEY_SHARE_SUM = "sum";
    public static final String KEY_SHARE_CLIENT_CUID = "cuid";

    public static final String KEY_SHARE_APP_NAME = "appName";
    public static final String KEY_SHARE_HOST_VERSION = "hostVersion";

    /************** 统计入参参数 ******************/

    public static final String STATISTIC_TYPE = "share";

    /**
     * Values for the type field, one per content kind.
     */
    public static final String STATISTIC_TYPE_VAL_IMG = "image";

    public static final String STATISTIC_TYPE_VAL_URL = "url";

    public static final String STATISTIC_TYPE_VAL_AUDIO = "audio";
}
