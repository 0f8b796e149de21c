/*
 * One player in an encounter, parsed field by field from a JSON object by parsePlayerData;
 * MeetEntity calls it for every player_list element. Null input gives null.
 */
package com.baidu.yiju.app.feature.news.entity;

import org.json.JSONObject;

/**
 * 那些游戏上有过交集 entity
 */

public class MeetPlayerEntity {
    public String uk;
    public String user_type;
    public String nick_name;
    public String head_img;
    public int is_host;
    public int gender;
    /**
     * Read from the ucenter_cmd key, unlike the cmd key used by the other entities here.
     */
    public String ucenter_cmd;
    public String ext;
    public int is_friend;
    public String score;
    public String exp;
    public int is_self;

    public static MeetPlayerEntity parsePlayerData (JSONObject item){
        if (item == null) {
            return null;
        }
        MeetPlayerEntity entity = null;
        try {
            entity = new MeetPlayerEntity();
            entity.uk = item.optString("uk");
            entity.user_type = item.optString("user_type");
            entity.nick_name = item.optString("nick_name");
            entity.head_img = item.optString("head_img");
            entity.gender = item.optInt("gender");
            entity.is_host = item.optInt("is_host");
            entity.ext = item.optString("ext");
            entity.ucenter_cmd = item.optString("ucenter_cmd");
            entity.is_friend = item.optInt("is_friend");
            entity.is_self = item.optInt("is_self");
            // score and exp are kept as strings through optString, so numeric JSON values arrive
            // in text form.
            entity.score = item.optString("score");
            entity.exp = item.optString("exp");
        } catch (Exception e) {
            return null;
        }
        return entity;
    }
}
