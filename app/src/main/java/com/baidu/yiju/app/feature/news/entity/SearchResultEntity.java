/*
 * One user hit from a search, parsed by parseData from a JSON object; null input and any exception
 * during reading both return null.
 */
package com.baidu.yiju.app.feature.news.entity;

import org.json.JSONObject;

public class SearchResultEntity {
    public String uk;
    public String nick_name;
    public String head_img;
    public String big_head_img;
    public String sign;
    /**
     * gender is a string here while age is an int, matching how parseData reads them.
     */
    public String gender;
    public int age;
    public String city;
    public String user_type;
    public String ext;
    public String cmd;
    public int yiju_uid;
    public int is_friend;
    public int is_self;
    /**
     * Read with optString and stored as given; it stays empty text when the key is absent.
     */
    public String highlight;


    public static SearchResultEntity parseData (JSONObject item){
        if (item == null) {
            return null;
        }
        SearchResultEntity entity = null;
        try {
            entity = new SearchResultEntity();
            entity.uk = item.optString("uk");
            entity.nick_name = item.optString("nick_name");
            entity.head_img = item.optString("head_img");
            entity.big_head_img = item.optString("big_head_img");
            entity.sign = item.optString("sign");
            entity.gender = item.optString("gender");
            entity.age = item.optInt("age");
            entity.city = item.optString("city");
            entity.user_type = item.optString("user_type");
            entity.ext = item.optString("ext");
            entity.cmd = item.optString("cmd");
            // yiju_uid, is_friend and is_self use optInt, so each is 0 when its key is missing.
            entity.yiju_uid = item.optInt("yiju_uid");
            entity.is_friend = item.optInt("is_friend");
            entity.is_self = item.optInt("is_self");
            entity.highlight = item.optString("highlight");
        } catch (Exception e) {
            return null;
        }
        return entity;
    }
}
