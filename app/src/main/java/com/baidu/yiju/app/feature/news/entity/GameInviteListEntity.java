/*
 * Game entry for the invite list, built by parseData from one JSON object; it returns null for
 * null input and otherwise always a new instance.
 */
package com.baidu.yiju.app.feature.news.entity;

import org.json.JSONObject;

/**
 * 游戏邀请列表EntitY
 */

public class GameInviteListEntity {
    /** 游戏icon */
    public String icon;
    /** 游戏列表icon */
    public String icon_list;
    /** 游戏消息icon */
    public String icon_message;
    /** 游戏name */
    public String name;
    /** 游戏cmd */
    public String cmd;
    /** 游戏类型id */
    public int type;
    /** 游戏是否上锁 */
    public boolean isLock;

    public static GameInviteListEntity parseData(JSONObject object) {
        if (object == null) {
            return null;
        }
        GameInviteListEntity item = new GameInviteListEntity();
        item.icon = object.optString("icon");
        item.icon_list = object.optString("icon_list");
        item.icon_message = object.optString("icon_message");
        item.name = object.optString("name");
        item.cmd = object.optString("cmd");
        item.type = object.optInt("type");
        // Only an is_lock value of 1 locks the game; 0, a missing key or any other number leaves
        // isLock false.
        item.isLock = object.optInt("is_lock") == 1;

        return item;
    }
}
