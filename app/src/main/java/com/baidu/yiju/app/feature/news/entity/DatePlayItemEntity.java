/*
 * Feed item for the date-play list: the constructor tags it with the date-play view type, and
 * parseData fills the public fields from a server JSON object and returns the same instance, so
 * construction and parsing can be chained.
 */
package com.baidu.yiju.app.feature.news.entity;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.yiju.app.feature.news.template.DatePlayMsgStyle;

import org.json.JSONObject;

/**
 * 约玩列表item
 */
public class DatePlayItemEntity extends FeedModel {
    /**
     * 房间号
     */
    public String room_id;

    /**
     * 头像
     */
    public String avator;

    /**
     * icon list
     */
    public String icon_list;

    /**
     * 游戏名
     */
    public String gamename;

    public String processMsg;

    /**
     * 昵称
     */
    public String username;

    /**
     * 性别
     */
    public int gender;

    /**
     * 等级
     */
    public String level;

    /**
     * 头衔
     */
    public String tag;

    /**
     * ucenter cmd
     */
    public String cmd;

    /**
     * 时间戳
     */
    public long msgTime;

    public String btnText;

    /*** 游戏模式 */
    public int gameType;


    /**
     * Passes the view type to FeedModel so the feed container picks the matching template.
     */
    public DatePlayItemEntity() {
        super(DatePlayMsgStyle.VIEWTYPE_DATE_PLAY);
    }

    /**
     * A null object leaves every field at its default, and processMsg and btnText are never set
     * here. Key names differ from field names, e.g. head_img goes to avator and name goes to
     * gamename.
     */
    public DatePlayItemEntity parseData(JSONObject object) {
        if (object != null) {
            room_id = object.optString("room_id");
            avator = object.optString("head_img");
            icon_list = object.optString("icon_list");
            gamename = object.optString("name");
            username = object.optString("nick_name");
            gender = object.optInt("gender");
            level = object.optString("level");
            tag = object.optString("tag");
            cmd = object.optString("cmd");
            gameType = object.optInt("game_type");
            msgTime = object.optLong("msg_time");
        }

        return this;
    }
}
