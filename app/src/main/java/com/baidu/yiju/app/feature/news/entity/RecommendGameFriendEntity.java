/*
 * Recommended friend profile built by parseData from one JSON object; null input gives null, and
 * any exception during reading also gives null instead of a partial entity.
 */
package com.baidu.yiju.app.feature.news.entity;

import org.json.JSONObject;

/**
 * 那些游戏上有过交集 entity
 */

public class RecommendGameFriendEntity {
    /**
     * Field names drop the underscores of their JSON keys, e.g. nickname comes from nick_name and
     * platformlevelpic from platform_level_pic.
     */
    public String uk;
    public String nickname;
    public String headimg;
    public String bigheadimg;
    public String sign;
    public int gender;
    public String birth;
    public int age;
    public String city;
    public String usertype;
    public String thirdid;
    public String ext;
    public String cmd;
    public String reason;
    public int platformlevel;
    public String platformlevelpic;



    public static RecommendGameFriendEntity parseData (JSONObject item){
        if (item == null) {
            return null;
        }
        RecommendGameFriendEntity entity = null;
        try {
            entity = new RecommendGameFriendEntity();
            entity.uk = item.optString("uk");
            entity.nickname = item.optString("nick_name");
            entity.headimg = item.optString("head_img");
            entity.bigheadimg = item.optString("big_head_img");
            entity.sign = item.optString("sign");
            entity.gender = item.optInt("gender");
            entity.birth = item.optString("birth");
            // age and gender are ints here, read with optInt, so a missing or non-numeric value
            // becomes 0.
            entity.age = item.optInt("age");
            entity.city = item.optString("city");
            entity.usertype = item.optString("user_type");
            entity.thirdid = item.optString("third_id");
            entity.ext = item.optString("ext");
            entity.cmd = item.optString("cmd");
            entity.reason = item.optString("reason");
            // platformlevel and platformlevelpic come from two separate keys, one read as an int
            // and the other as a string.
            entity.platformlevel = item.optInt("platform_level");
            entity.platformlevelpic = item.optString("platform_level_pic");
        } catch (Exception e) {
            return null;
        }
        return entity;
    }
}
