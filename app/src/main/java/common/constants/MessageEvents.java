/*
 * Event payload: an int type, normally one of the codes below, plus up to three untyped objects
 * whose meaning depends on that type. Every setter returns this, so an event can be built in one
 * chain, e.g. new MessageEvents().setType(EVENT_TEENAGER).setObj(flag).
 */
package common.constants;

public class MessageEvents {
    @Deprecated
    public static final int EVENT_LOGOUT_TO_MAIN_TAB_INDEX = 10001;
    @Deprecated
    public static final int EVENT_LOGIN = 10002;
    public static final int EVENT_RECEIVER_CHANGE_NETWORK = 10003;//网络状态
    public static final int EVENT_INDEX_ICON_CONFIG = 10004;//主页icon配置
    public static final int EVENT_TEENAGER = 10005;//切换青少年模式
    public static final int EVENT_EDIT_USERINFO_SUCCESS = 10006;//用户信息修改
    public static final int EVENT_RECEIVER_IM = 10007;//收到IM消息

    public static final int EVENT_SEND_PAINTING_GIFT_SUCCESS = 10008;//发送才艺礼物成功
    public static final int EVENT_SEND_PAINTING_SHOW_HIDE = 10009;//显示或者隐藏，用来去除红点标识

    public static final int EVENT_EDIT_AUDIO_ROOM_ICON = 10010;//编辑语音房头像
    public static final int EVENT_CLOSE_ROOM_INFO = 10011;//关闭直播间
    public static final int EVENT_AUDIO_ROOM_IMAGE = 10012;//语音房从直播间返回给直播间列表页
    /**
     * Receivers branch on this value. The constants above are all distinct, running from 10001 to
     * 10012, so a new code must not reuse one of them.
     */
    public int type;
    public Object obj;

    /**
     * obj1 and obj2 are filled only through their setters; neither constructor touches them.
     */
    public Object obj1;
    public Object obj2;

    public MessageEvents setType(int type) {
        this.type = type;
        return this;
    }

    public MessageEvents setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public MessageEvents() {

    }

    public MessageEvents(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public MessageEvents setObj1(Object obj1){
        this.obj1 = obj1;
        return this;
    }

    public MessageEvents setObj2(Object obj2){
        this.obj2 = obj2;
        return this;
    }
}
