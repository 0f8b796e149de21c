/*
 * Friend row model built from server JSON by two static factories: parseData copies every profile
 * field, while parseTitleData sets only chart, giving an entry that carries just that value. Both
 * return null for null input, and neither touches the selection flags.
 */
package com.baidu.yiju.app.feature.news.entity;

import org.json.JSONObject;

public class FriendsEntity {
    public String uk;
    public String nick_name;
    public String head_img;
    public String big_head_img;
    public String sign;
    public String gender;
    public String age;
    public String city;
    public String cmd;
    public String user_type;
    public String ext;
    public String chart;

    public boolean isSelected  = false; // 邀请好友选中属性
    /**
     * Both flags start false and are changed only by callers, never by the parsers.
     */
    public boolean isGroupMember = false;

    public FriendsEntity() {
    }

    /**
     * Every field other than chart stays null on the returned entity.
     */
    public static FriendsEntity parseTitleData (JSONObject item){
        if (item == null) {
            return null;
        }
        FriendsEntity entity = null;
        try {
            entity = new FriendsEntity();
            entity.chart = item.optString("chart");
        } catch (Exception e) {
            return null;
        }
        return entity;
    }

    /**
     * Every value is read with optString, so gender and age arrive as strings whatever their JSON
     * type.
     */
    public static FriendsEntity parseData (JSONObject item){
        if (item == null) {
            return null;
        }
        FriendsEntity entity = null;
        try {
            entity = new FriendsEntity();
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
            entity.chart = item.optString("chart");
        } catch (Exception e) {
            return null;
        }
        return entity;
    }
}
