/*
 * Holds the painting owner's profile from the user_info block of a painting detail, filled by
 * parseData; null input or an exception gives null.
 */
package com.baidu.yiju.app.feature.game.entity;

import org.json.JSONObject;

public class PaintingUserInfoEntity {

    public String uk;
    /**
     * PaintingDetailPlayerAdapter logs draw_detail when this is 1 and other_draw_detail for any
     * other value, including the 0 read for a missing key.
     */
    public int is_self;
    /**
     * A numeric user_type is kept as its text, so 0 becomes "0".
     */
    public String user_type;
    public String nick_name;
    public String head_img;
    public int gender;
    public String ext; //"ext": "xxx",
    public String cmd; //"cmd": "uri://user/profile?uk=xxx"
    public String rank_level_pic; //"rank_level_pic": "http://img.example/level-icon-1.png"
    public String platform_level_pic; //"platform_level_pic": "http://img.example/level-icon-2.png"

    /**
     * parseData sets neither date nor time, so both are null after parsing.
     */
    public String date;
    public String time;

    /**
     * 解析数据
     * {
     *    "uk": "xxx",
     *    "is_self": 1,
     *    "user_type": 0,
     *    "nick_name": "哈哈哈",
     *    "head_img": "https://img.example/pic1.png",
     *    "gender": 1,
     *    "ext": "xxx",
     *    "cmd": "uri://user/profile?uk=xxx",
     *    "rank_level_pic": "http://img.example/level-icon-1.png",
     *    "platform_level_pic": "http://img.example/level-icon-2.png",
     * }
     *
     * @param json data json
     * @return entity
     */
    public static PaintingUserInfoEntity parseData(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            PaintingUserInfoEntity entity = new PaintingUserInfoEntity();
            entity.uk = json.optString("uk");
            entity.is_self = json.optInt("is_self");
            entity.user_type = json.optString("user_type");
            entity.nick_name = json.optString("nick_name");
            entity.head_img = json.optString("head_img");
            entity.gender = json.optInt("gender");
            entity.ext = json.optString("ext");
            entity.cmd = json.optString("cmd");
            entity.rank_level_pic = json.optString("rank_level_pic");
            entity.platform_level_pic = json.optString("platform_level_pic");
            return entity;
        } catch (Exception e) {
        }

        return null;
    }
}
