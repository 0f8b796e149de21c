/*
 * Describes one game that can be chosen for a room. It is built either directly from an icon and a
 * name, or by parseData from a server JSON object. parseData copies the basic fields leniently and
 * hands the optional "game_conf" block to GameConf, whose strict reads can make the whole result
 * null.
 */
package com.baidu.yiju.app.feature.audioroom.entity;

import com.baidu.hao123.framework.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameChooseEntity {

    private static final String TAG = "GameChooseEntity";
    public String gameId;
    public int bgId;
    public String icon;
    public String name;
    public String packageName;
    public boolean selected;
    public GameConf gameConf = null;
    public int isLocal = 0;
    public int roomMode;
    public int gameStatus;
    public boolean isLandscape = false;


    public String iconMessage;
    public String iconList;

    public static final int STATUS_INIT = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_START = 2;
    public static final int STATUS_END = 3;


    /**
     * @param icon  图标
     * @param title 文案
     */
    public GameChooseEntity(String icon, String title) {
        // Only icon and name are set; every other field keeps its default, such as isLocal 0 and
        // gameConf null.
        this.icon = icon;
        name = title;
    }

    public GameChooseEntity() {

    }

    public static class GameConf {
        private int mShowSeat;
        private int mTakeOverAudioChat;
        private int mTakeOverTextChat;

        /**
         * Uses getInt, so a missing or non-numeric field throws JSONException. The three ints are
         * returned as read, with no range check.
         */
        public static GameConf parseGameConf(JSONObject json) throws JSONException {
            GameConf gameConf = new GameConf();
            gameConf.mShowSeat = json.getInt("show_seat");
            gameConf.mTakeOverAudioChat = json.getInt("take_over_audio_chat");
            gameConf.mTakeOverTextChat = json.getInt("take_over_text_chat");

            return gameConf;
        }

        public int getShowSeat() {
            return mShowSeat;
        }

        public int getTakeOverAudioChat() {
            return mTakeOverAudioChat;
        }

        public int getTakeOverTextChat() {
            return mTakeOverTextChat;
        }
    }

    public static GameChooseEntity parseData(JSONObject object) {

        if (object == null) {
            return null;
        }
        try {
            GameChooseEntity entity = new GameChooseEntity();
            entity.icon = object.optString("game_icon");
            entity.name = object.optString("game_name");
            entity.gameId = object.optString("game_id");
            entity.roomMode = object.optInt("room_mode");
            entity.packageName = object.optString("game_package_name");
            entity.gameStatus = object.optInt("game_status");
            // has() only checks that the key is present. A "game_conf" that is JSON null or not an
            // object, or one missing a GameConf field, throws here, and parseData returns null for
            // the whole game.
            if (object.has("game_conf")) {
                entity.gameConf = GameConf.parseGameConf(object.getJSONObject("game_conf"));
            }
            entity.isLocal = object.optInt("is_local", 0);
            entity.iconList = object.optString("icon_list");
            entity.iconMessage = object.optString("icon_message");
            // isLandscape is true only when "landscape" is exactly 1; isLocal falls back to 0 when
            // the key is absent.
            entity.isLandscape = object.optInt("landscape") == 1;
            return entity;
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
        return null;
    }
}
