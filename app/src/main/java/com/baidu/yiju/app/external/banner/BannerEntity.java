package com.baidu.yiju.app.external.banner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner of the home feed, from the "banner" object of the index data:
 * {"banner_id": id, "is_show": 0 or 1, "banner_wh": width / height of the pictures,
 * "interval": ms between pictures, "list": [{"img": url, "cmd": scheme}, ...]}.
 */
public class BannerEntity {
    private static final long DEFAULT_INTERVAL = 3000;
    private static final double DEFAULT_BANNER_WH = 3.0;

    public String bannerId;
    /** Whether the banner shows: the server did not hide it and it has pictures. */
    public boolean isShow;
    public double mBannerWH = DEFAULT_BANNER_WH;
    public long mBroadcastInterval = DEFAULT_INTERVAL;
    public List<BannerItemEntity> mBannerList = new ArrayList<>();
    /** Position of the shown page in the pager. */
    public int mSelected;

    public static BannerEntity parseBannerEntity(JSONObject data) throws JSONException {
        BannerEntity entity = new BannerEntity();
        entity.bannerId = data.optString("banner_id");
        long interval = data.optLong("interval", DEFAULT_INTERVAL);
        entity.mBroadcastInterval = interval > 0 ? interval : DEFAULT_INTERVAL;
        JSONArray list = data.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            entity.mBannerList.add(BannerItemEntity.parse(list.getJSONObject(i)));
        }
        double wh = data.optDouble("banner_wh", DEFAULT_BANNER_WH);
        entity.mBannerWH = wh > 0 ? wh : DEFAULT_BANNER_WH;
        entity.isShow = data.optInt("is_show", 1) == 1 && !entity.mBannerList.isEmpty();
        return entity;
    }
}
