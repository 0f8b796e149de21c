/*
 * Holds one player row of a painting detail, filled from JSON by parseData and shown by
 * PaintingDetailPlayerAdapter.
 */
package com.baidu.yiju.app.feature.game.entity;

import org.json.JSONObject;

public class PaintingPlayerItemEntity {

    public String uk;
    /**
     * Kept as text: a numeric user_type such as 0 becomes "0" through optString.
     */
    public String user_type;
    public String nick_name;
    public String head_img;
    /**
     * gender, is_self and is_friend default to 0 when missing; in the adapter that means a female
     * icon, another player's row, and the add-friend button.
     */
    public int gender;
    public int is_self;
    public int is_friend;
    public String ext; //"ext": "xxx",
    public String cmd; //"cmd": "uri://user/profile?uk=xxx"

    /**
     * 解析数据
     * {
     *   "uk": "xxx",
     *   "user_type": 0,
     *   "nick_name": "昵称",
     *   "head_img": "https://img.example/pic3.png",
     *   "gender": 0,
     *   "is_self": 1,
     *   "is_friend": 1,
     *   "ext": "xxx",
     *   "cmd": "uri://user/profile?uk=xxx",
     * }
     *
     * @param json data json
     * @return entity
     */
    public static PaintingPlayerItemEntity parseData(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            PaintingPlayerItemEntity entity = new PaintingPlayerItemEntity();
            entity.uk = json.optString("uk");
            entity.user_type = json.optString("user_type");
            entity.nick_name = json.optString("nick_name");
            entity.head_img = json.optString("head_img");
            entity.gender = json.optInt("gender");
            entity.is_self = json.optInt("is_self");
            entity.is_friend = json.optInt("is_friend");
            entity.ext = json.optString("ext");
            entity.cmd = json.optString("cmd");
            return entity;
        } catch (Exception e) {
        }

        return null;
    }
}
