/*
 * Parses one selectable room mode from JSON, including the game attached to it when the "game" key
 * holds a value.
 */
package com.baidu.yiju.app.feature.audioroom.entity;

import org.json.JSONObject;

public class RoomModeEntity {

    public String icon;
    public String text;
    public String roomModeId;
    public int roomMode;
    public boolean isSelected;
    public int bgId;

    public GameChooseEntity gameInfo;

    public static final int ROOM_MODE_UNSELECTED = -100;
    public static final int ROOM_MODE_CHAT = 1;
    public static final int ROOM_MODE_GAME = 2;


    public static RoomModeEntity parseData(JSONObject object) {

        if (object == null) {
            return null;
        }
        try {
            RoomModeEntity roomModeEntity = new RoomModeEntity();
            roomModeEntity.icon = object.optString("icon");
            roomModeEntity.text = object.optString("text");
            roomModeEntity.roomModeId = object.optString("room_mode_id");
            roomModeEntity.roomMode = object.optInt("room_mode");
            // A missing or JSON-null "game" leaves gameInfo null. A non-object value throws from
            // getJSONObject, and the catch below returns null for the whole mode; a failed game
            // parse only leaves gameInfo null.
            if (!object.isNull("game")) {
                roomModeEntity.gameInfo = GameChooseEntity.parseData(object.getJSONObject("game"));
            }
            return roomModeEntity;
        } catch (Exception e) {
            return null;
        }
    }
}
