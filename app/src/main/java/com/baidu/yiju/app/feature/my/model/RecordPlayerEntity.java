/*
 * Holds one player's profile fields, read from a JSON object with org.json's opt getters.
 */
package com.baidu.yiju.app.feature.my.model;

import org.json.JSONObject;

public class RecordPlayerEntity {
    public String uk;
    public String user_type;
    public String nick_name;
    public String head_img;
    public int gender;
    public int is_host;
    public String ext;
    public String ucenter_cmd;
    public int is_friend;
    public int is_self;
    /**
     * Returns null for null input or if any getter throws. Missing keys do not fail: they give
     * empty strings for the text fields and 0 for gender, is_host, is_friend and is_self, so an
     * absent flag looks the same as a 0 value.
     */
    public static RecordPlayerEntity parsePlayerData(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        try {
            RecordPlayerEntity entity = new RecordPlayerEntity();
            entity.uk = jsonObject.optString("uk");
            entity.user_type = jsonObject.optString("user_type");
            entity.nick_name = jsonObject.optString("nick_name");
            entity.head_img = jsonObject.optString("head_img");
            entity.gender = jsonObject.optInt("gender");
            entity.is_host = jsonObject.optInt("is_host");
            entity.ext = jsonObject.optString("ext");
            entity.ucenter_cmd = jsonObject.optString("ucenter_cmd");
            entity.is_friend = jsonObject.optInt("is_friend");
            entity.is_self = jsonObject.optInt("is_self");
            return entity;
        } catch (Exception e) {
            return null;
        }
    }
}
