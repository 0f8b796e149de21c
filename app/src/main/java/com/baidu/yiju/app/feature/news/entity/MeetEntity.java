/*
 * One encounter record in a feed, parsed from JSON together with its players: parseData reads the
 * game and room fields, then hands each element of player_list to MeetPlayerEntity.parsePlayerData
 * and collects the results in order. Any exception inside turns the whole result into null.
 */
package com.baidu.yiju.app.feature.news.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 遇见feed流
 */

public class MeetEntity {
    public String game_name;
    public String game_icon;
    public String room_desc;
    public String player_desc;
    public String time;
    public int is_win;
    public int type;
    public boolean show_line;
    /**
     * Initialised here so callers get an empty list, never null, when the array is missing or
     * empty.
     */
    public List<MeetPlayerEntity> player_list = new ArrayList<>();

    public static MeetEntity parseData (JSONObject item){
        if (item == null) {
            return null;
        }
        MeetEntity entity = null;
        try {
            entity = new MeetEntity();
            entity.game_name = item.optString("game_name");
            entity.game_icon = item.optString("icon");
            entity.room_desc = item.optString("room_desc");
            entity.player_desc = item.optString("player_desc");
            entity.time = item.optString("time");
            entity.is_win = item.optInt("is_win");
            entity.type = item.optInt("type");
            entity.show_line = item.optBoolean("show_line");
            JSONArray jsonArray = item.optJSONArray("player_list");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element yields null here and parsePlayerData then returns null,
                    // so a null entry is added and the list keeps the array's positions.
                    JSONObject itemObject = jsonArray.optJSONObject(i);
                    MeetPlayerEntity meetPlayerEntity = MeetPlayerEntity.parsePlayerData(itemObject);
                    entity.player_list.add(meetPlayerEntity);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return entity;
    }
}
