/*
 * Defines the numeric ids of share channels and menu functions, and the log names of share
 * channels. getLogName maps an id to its log name. isTrigger uses that name to decide whether an
 * id is a concrete share target.
 */
package common.share.social;

import android.text.TextUtils;

public class ShareChannelConstants {
    /** 用于统计部分函数 */
    public static final String SHARE_WX_FRIEND = "weixin_friend";
    public static final String SHARE_WX_TIME = "weixin_timeline";
    public static final String SHARE_QQ_FRIEND = "qqfriend";
    public static final String SHARE_QQ_ZONE = "qzone";
    public static final String SHARE_WB = "sinaweibo";
    public static final String SHARE_HI = "baiduhi";
    public static final String SHARE_MORE = "others";
    public static final String SHARE_COPY = "copylink";

    /**
     * Ids 1 to 8 are the only values getLogName maps to a non-empty name, one string constant
     * each.
     */
    public static final int SHARE_CHANNEL_WEIXIN_FRIEND = 1;
    public static final int SHARE_CHANNEL_WEIXIN_TIMELINE = 2;
    public static final int SHARE_CHANNEL_QQ_FRIEND = 3;
    public static final int SHARE_CHANNEL_QQ_ZONE = 4;
    public static final int SHARE_CHANNEL_WEIBO = 5;
    public static final int SHARE_CHANNEL_BAIDUHI = 6;
    public static final int SHARE_CHANNEL_MORE = 7;
    public static final int SHARE_CHANNEL_COPY = 8;

    /**
     * Function ids continue the same numbering. Ids from 9 to 29, including SHARE_CHANNEL_SPREAD,
     * SHARE_TOPPING and SHARE_CANCEL_TOPPING despite their prefix, have no log name, so getLogName
     * returns "" for them.
     */
    public static final int FUNCTION_CHANNEL_DISLIKE = 9;
    public static final int FUNCTION_DETAIL_DELETE = 10;
    public static final int FUNCTION_DETAIL_FEEDBACK = 11;
    public static final int FUNCTION_DETAIL_SAVE = 12;
    public static final int FUNCTION_MOBILE_RING = 13;
    public static final int FUNCTION_HEPAI = 14;
    public static final int FUNCTION_ADD_GOOD = 15;
    public static final int FUNCTION_REMOVE_GOOD = 16;
    public static final int FUNCTION_CLICK_BANNER = 17;
    public static final int FUNCTION_CLICK_FANSGROUP = 18;
    public static final int FUNCTION_ADD_GAME = 19;
    public static final int FUNCTION_GENPAI = 20;
    public static final int FUNCTION_STEALSHOW = 21;
    public static final int SHARE_CHANNEL_SPREAD = 22;
    public static final int SHARE_TOPPING = 23;
    public static final int SHARE_CANCEL_TOPPING = 24;
    public static final int FUNCTION_COMMENT_SETTING = 25;
    public static final int FUNCTION_KARAOKE = 26;
    public static final int FUNCTION_SERVICE = 27;
    public static final int FUNCTION_REMOVE_SERVICE = 28;
    public static final int FUNCTION_CHANNEL_AWARD = 29;

    /**
     * True only when the id has a log name other than "others", which covers ids 1 to 6 and 8. For
     * example, 7 maps to "others" and 9 maps to "", so both return false.
     */
    public static boolean isTrigger(int channel) {
        String channelName = getLogName(channel);

        if (!TextUtils.isEmpty(channelName) && !SHARE_MORE.equals(channelName)) {
            return true;
        }
        return false;
    }

    public static String getLogName(int channel) {
        // Starts as an empty string, so an unmatched id yields "" and never null. Callers such as
        // isTrigger can test it with TextUtils.isEmpty.
        String channelName = "";

        switch (channel) {
            case SHARE_CHANNEL_WEIXIN_FRIEND:
                channelName = SHARE_WX_FRIEND;
                break;
            case SHARE_CHANNEL_WEIXIN_TIMELINE:
                channelName = SHARE_WX_TIME;
                break;
            case SHARE_CHANNEL_QQ_FRIEND:
                channelName = SHARE_QQ_FRIEND;
                break;
            case SHARE_CHANNEL_QQ_ZONE:
                channelName = SHARE_QQ_ZONE;
                break;
            case SHARE_CHANNEL_WEIBO:
                channelName = SHARE_WB;
                break;
            case SHARE_CHANNEL_BAIDUHI:
                channelName = SHARE_HI;
                break;
            case SHARE_CHANNEL_MORE:
                channelName = SHARE_MORE;
                break;
            case SHARE_CHANNEL_COPY:
                channelName = SHARE_COPY;
                break;
            // Any id outside 1 to 8, including every function id and negative values, falls
            // through here and keeps the empty name.
            default:
                break;
        }

        return channelName;
    }
}
