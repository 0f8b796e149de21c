package common.share.social.core;

/**
 * The share channels; toString() gives the channel name used in logs and share contents.
 */
public enum MediaType {
    WEIXIN("weixin"),
    WEIXIN_FRIEND("weixin_friend"),
    WEIXIN_TIMELINE("weixin_timeline"),
    QQFRIEND("qqfriend"),
    QZONE("qzone"),
    SINAWEIBO("sinaweibo"),
    BAIDUHI("baiduhi"),
    BAIDU("baidu"),
    BDFRIEND("bdfriend"),
    TIEBA("tieba"),
    SMS("sms"),
    EMAIL("email"),
    OTHERS("others"),
    QRCODE("qrcode"),
    BATCHSHARE("batchshare"),
    COPYLINK("copylink"),
    SCREENSHOT("screenshot"),
    CUSTOM1("custom1"),
    CUSTOM2("custom2"),
    CUSTOM3("custom3"),
    CUSTOM4("custom4"),
    CUSTOM5("custom5");

    private final String mName;

    MediaType(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }

    /**
     * An unknown or missing name is OTHERS (the system share).
     */
    public static MediaType fromString(String name) {
        for (MediaType type : values()) {
            if (type.mName.equalsIgnoreCase(name)) {
                return type;
            }
        }
        return OTHERS;
    }
}
