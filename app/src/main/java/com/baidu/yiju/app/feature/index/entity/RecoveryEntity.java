/*
 * Builds the recovery prompt from data.dialog and data.room in a response. The title and content
 * come from the dialog, and cmd comes from the room's join_cmd.
 */
package com.baidu.yiju.app.feature.index.entity;

import org.json.JSONObject;

public class RecoveryEntity {

    private String cmd;
    private String title;
    private String content;

    public String getCmd() {
        return cmd;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public static RecoveryEntity parseData(JSONObject jsonobj) {
        if (jsonobj == null) {
            return null;
        }

        JSONObject dataJson = jsonobj.optJSONObject("data");
        JSONObject dialogJson = dataJson == null ? null : dataJson.optJSONObject("dialog");
        JSONObject roomJson = dataJson == null ? null : dataJson.optJSONObject("room");

        // All three objects are required. If data, dialog or room is missing or not an object, no
        // entity is built and null is returned.
        if (dataJson == null || dialogJson == null || roomJson == null){
            return null;
        }

        RecoveryEntity entity = new RecoveryEntity();
        entity.cmd = roomJson.optString("join_cmd");
        entity.title = dialogJson.optString("title");
        entity.content = dialogJson.optString("content");
        return entity;
    }
}
