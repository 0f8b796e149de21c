/*
 * Holds the painting block of a painting detail, read by parseData. Its optional gift array is
 * parsed item by item with UserDrawEntity.GiftInfo.parseGift into giftList. Null input or any
 * exception gives null.
 */
package com.baidu.yiju.app.feature.game.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaintingInfoEntity {

    public String date; // "date": "04月12日"
    public String time; // "time": "周二"
    public String answer; // "answer": "这就是呼吁"
    public String pic_url; // pic_url
    public int is_visible; // is_visible 是否可见
    public String painting_id; // painting_id
    public int share_switch; // 是否分享0-关闭，1-开放
    public String share_cmd; // 分享TAG

    /**
     * Filled only from the optional gift array; stays empty when that key is missing, not an
     * array, or empty.
     */
    public List<UserDrawEntity.GiftInfo> giftList = new ArrayList<>();

    /**
     * 解析数据
     * {
     *    "date": "04月12日",
     *    "time": "周二",
     *    "answer": "这就是呼吁",
     *    "pic_url": "https://img.example/pic2.png",
     *    "is_visible": 1,
     *    "painting_id": "123",
     *    "share_switch": 0,
     *    "share_cmd": "uri://***",
     *}
     *
     * @param json data json
     * @return entity
     */
    public static PaintingInfoEntity parseData(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            PaintingInfoEntity entity = new PaintingInfoEntity();
            entity.date = json.optString("date");
            entity.time = json.optString("time");
            entity.answer = json.optString("answer");
            entity.pic_url = json.optString("pic_url");
            // Missing is_visible or share_switch values read as 0, so an absent share flag means
            // sharing closed.
            entity.is_visible = json.optInt("is_visible");
            entity.painting_id = json.optString("painting_id");
            entity.share_switch = json.optInt("share_switch");
            entity.share_cmd = json.optString("share_cmd");
            JSONArray jsonArray = json.optJSONArray("gift");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // An element that is not a JSON object makes parseGift return null, and that
                    // null is still added, so readers of giftList must allow null entries.
                    UserDrawEntity.GiftInfo giftInfo = UserDrawEntity.GiftInfo.parseGift(jsonArray.optJSONObject(i));
                    entity.giftList.add(giftInfo);
                }
            }
            return entity;
        } catch (Exception e) {
        }

        return null;
    }
}
