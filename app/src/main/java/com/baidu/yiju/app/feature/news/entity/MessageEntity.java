/*
 * Declares string constants for message types and parses a raw JSON string into a message; an
 * embedded ban_info object goes through MessageBanEntity.parseData, which also updates the stored
 * ban status.
 */
package com.baidu.yiju.app.feature.news.entity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageEntity {
    public static final String SYSTEM_INVITE = "system_invite";
    public static final String FIEND_APPLY = "fiend_apply";
    public static final String GAME_INVITE = "game_invite";
    public static final String USER_BANNED = "user_banned";
    public static final String USER_UPGRADE = "platform_level_up";
    public MessageBanEntity mBanEntity;

    public String type;
    public String cmd;
    public String text;
    public int gender;
    public String head_img;
    public String nick_name;
    public String room_id;
    public String gameID;
    /**
     * 时间间隔
     */
    public long interval;
    /**
     * 每天上限次数
     */
    public int numberPerDay;
    /**
     * 弹窗类型
     */
    public int tipsType;



    /**
     * Empty input returns null; malformed JSON returns the object created before the check with
     * all fields at defaults, so a non-null result does not mean parsing succeeded.
     */
    public static MessageEntity parseData(String result){
        MessageEntity msg = new MessageEntity();
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(result);
            msg.type = obj.optString("type");
            msg.head_img = obj.optString("head_img");
            msg.nick_name = obj.optString("nick_name");
            msg.text = obj.optString("text");
            msg.room_id = obj.optString("room_id");
            msg.cmd = obj.optString("cmd");
            msg.gender = obj.optInt("gender");
            // When ban_info is absent, mBanEntity is null and the stored ban status is not
            // changed.
            msg.mBanEntity = MessageBanEntity.parseData(obj.optJSONObject("ban_info"));
            msg.gameID = obj.optString("game_id");
            // interval is read as an int and widened to the long field.
            msg.interval = obj.optInt("interval");
            msg.numberPerDay = obj.optInt("number_per_day");
            msg.tipsType = obj.optInt("tips_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

}
