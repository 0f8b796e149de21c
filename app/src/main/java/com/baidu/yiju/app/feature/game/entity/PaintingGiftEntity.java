/*
 * Holds one gift offer read from JSON: its numeric id, icon, count text and hint text.
 */
package com.baidu.yiju.app.feature.game.entity;

import org.json.JSONObject;

public class PaintingGiftEntity {

    public String icon;
    public int gift_id;
    public String number_str;
    // 提示文字，比如免费赠送
    public String text;

    /**
     * 解析数据
     * {
     *   "gift_id": 40001,
     *   "number_str": "+1",
     *   "icon": "xxx",
     *   "text": "免费",
     * }
     *
     * @param json data json
     * @return entity
     */
    public static PaintingGiftEntity parseData(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            PaintingGiftEntity entity = new PaintingGiftEntity();
            // A missing gift_id gives 0 and missing strings give empty text; only null input or a
            // thrown exception yields null.
            entity.gift_id = json.optInt("gift_id");
            entity.icon = json.optString("icon");
            entity.number_str = json.optString("number_str");
            entity.text = json.optString("text");
            return entity;
        } catch (Exception e) {
        }

        return null;
    }
}
