/*
 * Official message summary; parseData expects its fields nested under an official_msg key of the
 * given object rather than at its top level.
 */
package com.baidu.yiju.app.feature.news.entity;

import org.json.JSONObject;

/**
 * 官方消息 entity
 */

public class OfficialMsgEntity {
    public String name;
    public String icon;
    public String cmd;
    public int cnt;
    public String content;
    public String time;
    public String real_time;


    public static OfficialMsgEntity parseData (JSONObject item){
        if (item == null) {
            return null;
        }
        OfficialMsgEntity entity = null;
        try {
            // If official_msg is missing or not an object, jsonObject is null, the next read
            // throws and the catch returns null.
            JSONObject jsonObject = item.optJSONObject("official_msg");
            entity = new OfficialMsgEntity();
            entity.name = jsonObject.optString("name");
            entity.icon = jsonObject.optString("icon");
            entity.cmd = jsonObject.optString("cmd");
            // cnt is 0 when the key is absent.
            entity.cnt = jsonObject.optInt("cnt");
            entity.content = jsonObject.optString("content");
            entity.time = jsonObject.optString("time");
            entity.real_time = jsonObject.optString("real_time");
        } catch (Exception e) {
            return null;
        }
        return entity;
    }
}
