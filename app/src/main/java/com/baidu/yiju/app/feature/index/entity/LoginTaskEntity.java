/*
 * Reads the login task prompt from the task object nested in a response: its cmd, slogan_msg,
 * button_msg and coin. Returns null when the input or its task object is missing.
 */
package com.baidu.yiju.app.feature.index.entity;

import org.json.JSONObject;

public class LoginTaskEntity {

    private String cmd;
    private String slogan;
    private String button;
    private int coin;

    public String getCmd() {
        return cmd;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getButton() {
        return button;
    }

    public int getCoin() {
        return coin;
    }

    public static LoginTaskEntity parseData(JSONObject jsonobj) {
        if (jsonobj == null) {
            return null;
        }

        JSONObject taskJson = jsonobj.optJSONObject("task");
        if (taskJson == null){
            return null;
        }

        // Missing inner fields become empty strings, and coin becomes 0 when absent or not
        // numeric.
        LoginTaskEntity entity = new LoginTaskEntity();
        entity.cmd = taskJson.optString("cmd");
        entity.slogan = taskJson.optString("slogan_msg");
        entity.button = taskJson.optString("button_msg");
        entity.coin = taskJson.optInt("coin");
        return entity;
    }
}
