/*
 * Group member profile read from a server JSON object by parseData, which returns null only for
 * null input and otherwise a new instance with whatever fields were read; disableAdd and letter
 * are left to callers.
 */
package com.baidu.yiju.app.feature.news.entity;

import org.json.JSONObject;

public class GroupMemberUserInfo {

    public String uk;
    public String user_type;
    public String nick_name;
    public String head_img;
    public String big_head_img;
    public String sign;
    public int gender;
    public String birth;
    public String city;
    public String level;
    public String ext;
    public String third_id;
    public int is_self;
    public int is_friend;
    public int platform_level;
    /**
     * Starts at 2 for every instance, since parseData never assigns it.
     */
    public int disableAdd = 2;
    public String letter;

    public JSONObject rankObject;

    public static GroupMemberUserInfo parseData (JSONObject object){
        if (object == null) {
            return null;
        }
        GroupMemberUserInfo item = new GroupMemberUserInfo();
        try {
            item.uk = object.optString("uk");
            item.user_type = object.optString("user_type");
            item.nick_name = object.optString("nick_name");
            item.head_img = object.optString("head_img");
            item.big_head_img = object.optString("big_head_img");
            item.sign = object.optString("sign");
            item.gender = object.optInt("gender");
            item.birth = object.optString("birth");
            item.city = object.optString("city");
            item.third_id = object.optString("third_id");
            item.is_self = object.optInt("is_self");
            item.is_friend = object.optInt("is_friend");
            item.platform_level = object.optInt("platform_level");
            item.ext = object.optString("ext");
            // level holds the platform_level_pic string, while the numeric platform_level value
            // goes into platform_level.
            item.level = object.optString("platform_level_pic");
            // rankObject stays null when rank is absent or is not an object.
            item.rankObject = object.optJSONObject("rank");
        } catch (Exception e) {
            // Returns the partly filled item rather than null, so fields after the failing one
            // keep their defaults.
            return item;
        }
        return item;
    }
}
