package com.baidu.yiju.app.external.banner;

import org.json.JSONObject;

/**
 * One picture of a banner: the image URL ("img") and the scheme a tap opens ("cmd").
 */
public class BannerItemEntity {
    public String mSourceUrl;
    public String mJumpUrl;
    /** Set once the picture has loaded. */
    public boolean mLoadSourceSuccess;

    public static BannerItemEntity parse(JSONObject object) {
        BannerItemEntity item = new BannerItemEntity();
        item.mSourceUrl = object.optString("img");
        item.mJumpUrl = object.optString("cmd");
        return item;
    }
}
