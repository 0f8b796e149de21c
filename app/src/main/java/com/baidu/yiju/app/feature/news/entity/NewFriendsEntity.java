/*
 * Friend request entry copied from a JSON object by parseData, with request-specific fields such
 * as apply_id, flag and invite_time next to the profile fields.
 */
package com.baidu.yiju.app.feature.news.entity;

import org.json.JSONObject;

/**
 * 好友申请 entity
 */

public class NewFriendsEntity {
    public String uk;
    public String nick_name;
    public String head_img;
    public String big_head_img;
    public String sign;
    /**
     * gender and age are strings here, read with optString whatever their JSON type.
     */
    public String gender;
    public String age;
    public String city;
    public String cmd;
    public String user_type;
    public String apply_id;
    public String ext;
    public String time_str;
    public String flag;
    public String flag_str;
    public String invite_time;

    /**
     * Unlike the sibling parsers there is no try block: every read uses opt methods, so any
     * non-null object yields a new entity and only null input returns null.
     */
    public static NewFriendsEntity parseData (JSONObject item){
        if (item == null) {
            return null;
        }
        NewFriendsEntity entity = new NewFriendsEntity();
        entity.uk = item.optString("uk");
        entity.nick_name = item.optString("nick_name");
        entity.head_img = item.optString("head_img");
        entity.big_head_img = item.optString("big_head_img");
        entity.sign = item.optString("sign");
        entity.gender = item.optString("gender");
        entity.age = item.optString("age");
        entity.city = item.optString("city");
        entity.user_type = item.optString("user_type");
        entity.ext = item.optString("ext");
        entity.cmd = item.optString("cmd");
        entity.flag = item.optString("flag");
        entity.flag_str = item.optString("flag_str");
        entity.apply_id = item.optString("apply_id");
        entity.invite_time = item.optString("invite_time");
        entity.time_str = item.optString("time_str");
        return entity;
    }
}
