/*
 * Model for a user or room entry on the home page, parsed from one JSON object by parseData. Most
 * fields are copied with optString or optInt, so missing keys give empty strings or 0 rather than
 * null. The nested __room__ object, when present, goes to RoomCmdEntity.parse and is exposed only
 * through getRoomCmdEntity.
 */
package com.baidu.yiju.app.feature.index.entity;

import org.json.JSONObject;

public class IndexUserEntity {

    public String roomId;
    public String title;
    public int type;
    public String nickName;
    public String headImg;
    public String bigHeadImg;//大头像
    public String topBg;
    public String topBgColor;
    public String iconWidget;
    public String userType;
    public String cmd; //点击事件
    public String buttonText;
    public String coin; //数字
    public String coinUrl; //数字更新的链接
    public String coinCmd; //coin的点击事件
    public String rankLevelPic; //段位名称的图片
    public String rankLevelCmd; //段位图片的点击事件
    public String joinCmd; //参加的点击事件
    public String platformLevelPic; //特权等级
    public String platformLevelCmd;
    public String levelTips; //特权等级描述
    public String moreCmd; //更多内容的点击事件
    public int gender;
    public int number;

    /**
     * Stays null when __room__ is absent or not an object.
     */
    private RoomCmdEntity roomCmdEntity = null;

    /**
     * True only when is_hot converts to 1 through optInt.
     */
    public boolean isHotRoom;

    public RoomCmdEntity getRoomCmdEntity() {
        return roomCmdEntity;
    }

    public static IndexUserEntity parseData(JSONObject jsonobj) {
        if (jsonobj == null) {
            return null;
        }
        // If any step throws, including RoomCmdEntity.parse, the whole entry becomes null.
        try {
            IndexUserEntity indexUserEntity = new IndexUserEntity();
            indexUserEntity.title = jsonobj.optString("title");
            indexUserEntity.nickName = jsonobj.optString("nick_name");
            indexUserEntity.headImg = jsonobj.optString("head_img");
            indexUserEntity.bigHeadImg = jsonobj.optString("big_head_img");
            indexUserEntity.topBg = jsonobj.optString("top_bg");
            indexUserEntity.topBgColor = jsonobj.optString("top_bg_color");
            indexUserEntity.iconWidget = jsonobj.optString("icon_widget");
            indexUserEntity.userType = jsonobj.optString("user_type");
            indexUserEntity.cmd = jsonobj.optString("cmd");
            indexUserEntity.buttonText = jsonobj.optString("button_text");
            indexUserEntity.coin = jsonobj.optString("coin");
            indexUserEntity.coinUrl = jsonobj.optString("coin_url");
            indexUserEntity.coinCmd =jsonobj.optString("coin_cmd");
            indexUserEntity.rankLevelPic = jsonobj.optString("rank_level_pic");
            indexUserEntity.rankLevelCmd = jsonobj.optString("rank_level_cmd");
            indexUserEntity.joinCmd = jsonobj.optString("join_cmd");
            indexUserEntity.platformLevelPic = jsonobj.optString("platform_level_pic");
            indexUserEntity.platformLevelCmd = jsonobj.optString("platform_level_cmd");
            indexUserEntity.levelTips = jsonobj.optString("level_tips");
            indexUserEntity.moreCmd = jsonobj.optString("more_cmd");
            // gender and number default to 0 when missing or not numeric.
            indexUserEntity.gender = jsonobj.optInt("gender");
            indexUserEntity.number = jsonobj.optInt("number");
            indexUserEntity.roomId = jsonobj.optString("room_id");
            indexUserEntity.isHotRoom = jsonobj.optInt("is_hot") == 1;

            indexUserEntity.type = jsonobj.optInt("type");
            JSONObject roomJsonObj = jsonobj.optJSONObject("__room__");
            if (roomJsonObj != null) {
                indexUserEntity.roomCmdEntity = RoomCmdEntity.parse(roomJsonObj);
            }
            return indexUserEntity;
        } catch (Exception e) {
            return null;
        }
    }

}
