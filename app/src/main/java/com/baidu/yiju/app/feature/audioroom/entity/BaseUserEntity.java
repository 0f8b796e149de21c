/*
 * Parses one user's profile and in-room state from a JSON object into public fields. Strings take
 * org.json's optString fallbacks, integer flags become booleans, and an optional seat object is
 * handed to SeatEntity. parseData returns null both for a null argument and for any exception
 * thrown while parsing, so callers cannot tell the two apart.
 */
package com.baidu.yiju.app.feature.audioroom.entity;

import com.baidu.hao123.framework.utils.LogUtils;

import org.json.JSONObject;

public class BaseUserEntity {

    private static final String TAG = "BaseUserEntity";
    /**
     * uk
     */
    public String uk;
    /**
     * 被禁言
     */
    public boolean isBanned;
    /**
     * 第三方渠道用户类型
     */
    public String userType;
    /**
     * 是否在麦上
     */
    public boolean isOnSeat;
    public String headImg;
    /**
     * 是否是自己
     */
    public boolean isSelf;
    public boolean isFriend;
    /**
     * 0-游戏中房间内所有人, 1-游戏所有者
     */
    public boolean isGameOwner;
    public String ext;
    public String imCmd;
    /**
     * 移动端用户中心
     */
    public String uCenterCmd;
    public boolean isInRoom;

    public boolean status;
    /**
     * 平台的用户唯一标识
     */
    public String yijuUid;
    public String city;
    public boolean isCollected;
    /**
     * 昵称
     */
    public String nickName;
    public String joinCmd;
    /**
     * 个性签名
     */
    public String sign;
    /**
     * Read from "identify" with a default of 0, which equals IDENTIFY_AUDIENCE when the key is
     * missing.
     */
    public int identify;
    public boolean isMuteMic;
    public String rankLevelPic;
    public String platformLevelPic;
    // 与第三方的用户的Suid对应
    public String thirdId;
    /**
     * 性别
     */
    public int gender;
    public String leaveMsg;
    public String bigHeadImg;
    /**
     * 出生日期
     */
    public String birth;

    /**
     * Read from "game_status"; a missing key gives 0, the same value as GAME_STATUS_INIT.
     */
    public int gameStatus;

    public SeatEntity seatEntity;

    public static final int IDENTIFY_AUDIENCE = 0;
    public static final int IDENTIFY_OWNER = 1;
    public static final int IDENTIFY_ADMIN = 2;

    //房间游戏状态
    public static final int GAME_STATUS_INIT = 0;
    public static final int GAME_STATUS_PREPARED = 1;
    public static final int GAME_STATUS_STARTED = 2;
    public static final int GAME_STATUS_END = 3;

    public static BaseUserEntity parseData(JSONObject object) {

        if (object == null) {
            return null;
        }
        try {
            BaseUserEntity baseUserEntity = new BaseUserEntity();
            // yijuUid is the only field given an explicit fallback; it matches optString's own
            // default for a missing key.
            baseUserEntity.yijuUid = object.optString("yiju_uid", "");
            baseUserEntity.uk = object.optString("uk");
            baseUserEntity.userType = object.optString("user_type");
            baseUserEntity.nickName = object.optString("nick_name");
            baseUserEntity.headImg = object.optString("head_img");
            baseUserEntity.bigHeadImg = object.optString("big_head_img");
            baseUserEntity.gender = object.optInt("gender");
            baseUserEntity.sign = object.optString("sign");
            baseUserEntity.birth = object.optString("birth");
            baseUserEntity.city = object.optString("city");
            baseUserEntity.thirdId = object.optString("third_id");
            baseUserEntity.ext = object.optString("ext");
            baseUserEntity.rankLevelPic = object.optString("rank_level_pic");
            baseUserEntity.platformLevelPic = object.optString("platform_level_pic");
            // Each flag parsed this way is true only for the integer 1: "status": 2 or a missing
            // key both give false.
            baseUserEntity.status = object.optInt("status") == 1;

            baseUserEntity.gameStatus = object.optInt("game_status");
            baseUserEntity.identify = object.optInt("identify");
            baseUserEntity.isOnSeat = object.optInt("is_on_seat") == 1;
            baseUserEntity.isBanned = object.optInt("is_banned") == 1;
            baseUserEntity.isCollected = object.optInt("is_collected") == 1;
            baseUserEntity.isSelf = object.optInt("is_self") == 1;
            baseUserEntity.isFriend = object.optInt("is_friend") == 1;
            baseUserEntity.isGameOwner = object.optInt("is_game_owner") == 1;

            baseUserEntity.joinCmd = object.optString("join_cmd");
            baseUserEntity.imCmd = object.optString("im_cmd");
            baseUserEntity.uCenterCmd = object.optString("ucenter_cmd");
            baseUserEntity.isInRoom = object.optInt("is_in_room") == 1;
            // The isNull check leaves leaveMsg null when the key is absent or JSON null; optString
            // alone would store "" or the text "null" instead.
            if (!object.isNull("leave_msg")) {
                baseUserEntity.leaveMsg = object.optString("leave_msg");
            }

            // seatEntity stays null unless a non-null "seat" value is present.
            if (!object.isNull("seat")) {
                baseUserEntity.seatEntity = SeatEntity.Companion.parseData(object.optJSONObject("seat"));
            }
            return baseUserEntity;
        } catch (Exception e) {
            LogUtils.error(TAG, e);

        }
        return null;

    }
}
