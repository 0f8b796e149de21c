/*
 * Holds the player block of a painting detail: an icon, a list of text lines and the player rows,
 * each row parsed by PaintingPlayerItemEntity.parseData. PaintingDetailPlayerAdapter builds its
 * rows from list.
 */
package com.baidu.yiju.app.feature.game.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaintingPlayerEntity {

    public String icon;
    public List<String> context = new ArrayList<>();
    public List<PaintingPlayerItemEntity> list = new ArrayList<>();

    /**
     * 解析数据
     * {
     *   "icon": "https://img.example/pic2.png",
     *   "context": ["这是一副正在缺", "公主现身了"],
     *   "list": [
     *     {
     *       "uk": "xxx",
     *       "user_type": 0,
     *       "nick_name": "昵称",
     *       "head_img": "https://img.example/pic3.png",
     *       "gender": 0,
     *       "is_self": 1,
     *       "is_friend": 1,
     *       "ext": "xxx",
     *       "cmd": "uri://user/profile?uk=xxx",
     *     }
     *   ]
     * }
     *
     * @param json data json
     * @return entity
     */
    public static PaintingPlayerEntity parseData(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            PaintingPlayerEntity entity = new PaintingPlayerEntity();
            entity.icon = json.optString("icon");

            // context is required: if it is missing or not an array, getJSONArray throws and the
            // catch makes the whole block null, list included.
            JSONArray contextArray = json.getJSONArray("context");
            for (int i = 0; i < contextArray.length(); i++) {
                entity.context.add(contextArray.getString(i));
            }

            JSONArray listArray = json.optJSONArray("list");
            if (listArray != null && listArray.length() > 0) {
                for (int i = 0; i < listArray.length(); i++) {
                    // A non-object element yields null and is added unchanged; the adapter skips
                    // such rows when binding.
                    PaintingPlayerItemEntity itemEntity = PaintingPlayerItemEntity.parseData(listArray.optJSONObject(i));
                    entity.list.add(itemEntity);
                }
            }
            return entity;
        } catch (Exception e) {
        }

        return null;
    }
}
