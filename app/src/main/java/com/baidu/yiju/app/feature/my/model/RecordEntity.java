/*
 * Parses one match record from JSON into display strings, a win flag and a list of players.
 * Returns null when the input is null or parsing throws.
 */
package com.baidu.yiju.app.feature.my.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordEntity {

    public String game_name;
    public String room_desc;
    public String player_desc;
    public String time;
    public int is_win;
    /**
     * Starts empty, so a record without players has an empty list rather than null.
     */
    public List<RecordPlayerEntity> player_list = new ArrayList<>();

    public static RecordEntity parseData(JSONObject data) {

        if (data == null) {
            return null;
        }

        try {
            RecordEntity entity = new RecordEntity();
            entity.game_name = data.optString("game_name");
            entity.room_desc = data.optString("room_desc");
            entity.player_desc = data.optString("player_desc");
            entity.time = data.optString("time");
            entity.is_win = data.optInt("is_win");

            JSONArray list = data.optJSONArray("player_list");
            if (list == null || list.length() <= 0) {
                return entity;
            }

            // Every entry is passed to RecordPlayerEntity.parsePlayerData; a non-object entry
            // reaches it as null, and whatever that method returns is added to the list.
            for (int index = 0; index < list.length(); index++) {
                JSONObject tempData = list.optJSONObject(index);
                RecordPlayerEntity player = RecordPlayerEntity.parsePlayerData(tempData);
                entity.player_list.add(player);
            }

            return entity;
        } catch (Exception e) {

        }

        // Reached only after an exception, so a record that fails partway is dropped completely
        // instead of being returned half filled.
        return null;
    }
}
