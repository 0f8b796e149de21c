/*
 * Holds the header row's user data: identity, display name, avatar, battle statistics stored as
 * strings, and two icon URLs.
 */
package com.baidu.yiju.app.feature.my.model;

import org.json.JSONObject;

public class RecordUserInfoEntity {
    public String uk;
    public String user_type;
    public String nick_name;
    public String head_img;
    public String win_rate;
    public String total_battle;
    public String win_battle;
    public String lose_battle;
    public String rank_level_pic;
    public String platform_level_pic;

    /**
     * Returns null for null input or on any exception. Every field uses optString, so an absent
     * key yields an empty string, which makes setIcon hide the matching icon. Numeric JSON values
     * become text, for example 12 becomes "12".
     */
    public static RecordUserInfoEntity parseData(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        try {
            RecordUserInfoEntity entity = new RecordUserInfoEntity();
            entity.uk = jsonObject.optString("uk");
            entity.user_type = jsonObject.optString("user_type");
            entity.nick_name = jsonObject.optString("nick_name");
            entity.head_img = jsonObject.optString("head_img");
            entity.win_rate = jsonObject.optString("win_rate");
            entity.total_battle = jsonObject.optString("total_battle");
            entity.win_battle = jsonObject.optString("win_battle");
            entity.lose_battle = jsonObject.optString("lose_battle");
            entity.rank_level_pic = jsonObject.optString("rank_level_pic");
            entity.platform_level_pic = jsonObject.optString("platform_level_pic");
            return entity;
        } catch (Exception e) {
            return null;
        }
    }
}
