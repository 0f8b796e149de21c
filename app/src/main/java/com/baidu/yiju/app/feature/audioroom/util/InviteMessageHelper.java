/*
 * Sends a game or room invitation into an IM group chat as a JSON text message, through a chain of
 * two server requests. requestRoomMaterial fetches the room's play_game material and, only when
 * both icon fields are non-empty, calls requestUserInfo. That method fetches the logged-in user's
 * profile; sendMessage then builds the JSON content and sends it to the group stored by
 * setGroupId, after which a click log is sent. The group id and uid are shared state on the
 * singleton and must be set before the chain reaches sendMessage. Request failures and parse
 * errors end the chain silently, except that a toast appears on a nonzero errno or empty data.
 */
package com.baidu.yiju.app.feature.audioroom.util;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.android.imsdk.account.AccountManager;
import com.baidu.android.imsdk.chatmessage.ChatMsgManager;
import com.baidu.android.imsdk.chatmessage.ISendMessageListener;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.android.imsdk.chatmessage.messages.TextMsg;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.GroupMemberUserInfo;
import com.baidu.yiju.app.login.LoginController;
import com.baidu.yiju.im.UserInfoManager;
import com.baidu.yiju.log.Logger;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:邀请发送消息
 */

public class InviteMessageHelper {

    /**
     * Parsed with Long.parseLong in sendMessage, so it must be a numeric string by then; otherwise
     * the throw is absorbed by the catch in requestUserInfo's callback and nothing is sent.
     */
    private String mGroupId;
    /**
     * Written into each message as the contacter bduid by string concatenation.
     */
    private String mUid;

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    /**
     * volatile so that a thread reading it without the lock sees a fully constructed instance.
     */
    private static volatile InviteMessageHelper sInstance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static InviteMessageHelper getInstance() {
        if (sInstance == null) {
            synchronized (InviteMessageHelper.class) {
                if (sInstance == null) {
                    sInstance = new InviteMessageHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * cmd is not read here; it is carried through unchanged into the message's cmd field.
     */
    public void requestRoomMaterial(final String roomId, final String cmd) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new LinkedList<>();
                list.add(Pair.create("room_id", roomId));
                list.add(Pair.create("type", "play_game"));
                return list;
            }

            @Override
            public String getApiName() {
                return "audioroom/getroommaterial";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A missing data or play_game object throws a NullPointerException on the next
                    // lines, which the empty catch drops, ending the chain.
                    JSONObject data = response.optJSONObject("data");
                    JSONObject playGame = data.optJSONObject("play_game");
                    String game_id = playGame.optString("game_id");
                    String game_name = playGame.optString("game_name");
                    String icon_list = playGame.optString("icon_list");
                    String icon_message = playGame.optString("icon_message");
                    // Only the two icons are required; an empty game_id or game_name still
                    // proceeds, and addTitleAndSubtitle then picks the room-invite title.
                    if (!TextUtils.isEmpty(icon_list) && !TextUtils.isEmpty(icon_message)) {
                        requestUserInfo(roomId, game_id, game_name, icon_list, icon_message, cmd);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    private void requestUserInfo(final String roomId, final String gameId, final String gameName, final String iconList, final String iconMessage, final String cmd) {
        // The current uid is encoded with the baiduuid_ prefix, and the result is sent as the uk
        // parameter.
        final String uk = SocialEncodeUtils.getSocialEncryption(LoginController.getUID(), "baiduuid_");
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new LinkedList<>();
                list.add(Pair.create("need_friend", "0"));
                list.add(Pair.create("uk", uk));
                return list;
            }

            @Override
            public String getApiName() {
                return "user/userinfomulti";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response is routed to onFailure, which does nothing, so the chain simply
                // stops.
                if (response == null) {
                    onFailure(null);
                    return;
                }
                try {
                    int errno = response.optInt("errno");
                    String errmsg = response.optString("errmsg");
                    // A nonzero errno shows the server's errmsg as a toast and sends no message.
                    if (errno != 0) {
                        MToast.showToastMessage(errmsg);
                        return;
                    }
                    JSONArray infos = response.optJSONArray("data");
                    if (infos == null || infos.length() == 0) {
                        MToast.showToastMessage(errmsg);
                        return;
                    }
                    // Only the first profile in data is used, and it is passed to sendMessage for
                    // the sender's details.
                    JSONObject current = infos.optJSONObject(0);
                    sendMessage(roomId, gameId, gameName, iconList, iconMessage, current, cmd);
                    // Logged after sendMessage returns, so it also runs when sendMessage returned
                    // early because building the content failed.
                    sendInvitePlayMsgLog(INVITE_TYPE_MSG_GROUP);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    /**
     * The msgid value reported for group-chat invites in the click log.
     */
    private static final String INVITE_TYPE_MSG_GROUP = "4";

    /**
     * Wraps msgId in a single msgid pair and reports it with fixed click event, page and id
     * values; the list holds only that pair.
     */
    public static void sendInvitePlayMsgLog(String msgId) {
        LinkedList<Pair<String, String>> list = new LinkedList<>();
        Pair<String, String> type = new Pair<>("msgid", msgId);
        list.push(type);
        Logger.Companion.sendNewsUbcLog("click", "groupchat_clk", "groupchat", "2742", "", list);
    }

    /**
     * gameType receives the game_id from the room material, and jsonObj is the first profile from
     * user/userinfomulti or null.
     */
    private void sendMessage(String roomId, String gameType, String gameName, String iconList, String iconMessage, JSONObject jsonObj, String cmd) {
        TextMsg textMsg = new TextMsg();
        textMsg.setContacter(Long.parseLong(mGroupId));
        textMsg.setFromUser(AccountManager.getUK(AppRuntime.getAppContext()));
        GroupMemberUserInfo groupMemberUserinfo = null;
        try {
            if (jsonObj != null) {
                groupMemberUserinfo = GroupMemberUserInfo.parseData(jsonObj);
            }
            String nick_name;
            String head_img;
            int gender;
            String level;
            String tag;
            // With a parsed profile, the sender's details come from it; without one, they fall
            // back to the login display name with empty image, tag and level and gender -1.
            if (groupMemberUserinfo != null) {
                nick_name = groupMemberUserinfo.nick_name;
                head_img = groupMemberUserinfo.head_img;
                gender = groupMemberUserinfo.gender;
                level = groupMemberUserinfo.level;
                JSONObject rankObj = groupMemberUserinfo.rankObject;
                // A rank tag is read only for game ids "1" and "2". For example, gameType "2"
                // looks up rankObject's "2" entry and takes its rank_level_pic. Any other id, or a
                // missing entry, gives an empty tag.
                if (gameType.equals("1") || gameType.equals("2")) {
                    JSONObject rank = rankObj.optJSONObject(gameType);
                    if (rank != null) {
                        tag = rank.optString("rank_level_pic");
                    } else {
                        tag = "";
                    }
                } else {
                    tag = "";
                }
            } else {
                nick_name = LoginController.getDisplayName();
                head_img = "";
                tag = "";
                level = "";
                gender = -1;
            }
            JSONObject msgContent = new JSONObject();
            addTitleAndSubtitle(msgContent, gameType, gameName);
            msgContent.put("icon_list", iconList);
            msgContent.put("icon_message", iconMessage);
            msgContent.put("message_type", "invite_play");
            msgContent.put("name", gameName);
            msgContent.put("cmd", cmd);
            msgContent.put("room_id", roomId);
            msgContent.put("nick_name", nick_name);
            // addTitleAndSubtitle must have run first: text copies the title already stored in
            // msgContent, and would be empty if the order were swapped.
            msgContent.put("text", msgContent.optString("title"));//将title字段赋值给text字段
            msgContent.put("head_img", head_img);
            msgContent.put("gender", gender);
            msgContent.put("tag", tag);
            msgContent.put("level", level);
            msgContent.put("game_type", gameType);
            // If building the content throws, this line is skipped and no message is sent.
            textMsg.setMsgContent(msgContent.toString());
        } catch (Exception e) {
            return;
        }
        // Category 1 and chat type 3 are used here, while ShareMessageHelper's one-to-one messages
        // use 0 and 0.
        textMsg.setStatus(1);
        textMsg.setSenderUid(LoginController.getUID());
        textMsg.setCategory(1);
        textMsg.setChatType(3);
        textMsg.setContacterBduid(mUid + "");
        // The time is in whole seconds, for example 12345678 ms becomes 12345.
        textMsg.setMsgTime(System.currentTimeMillis() / 1000);
        // The send result is ignored, so a failed send is not reported or retried.
        ChatMsgManager.sendMessage(AppRuntime.getAppContext(), textMsg, new ISendMessageListener() {
            @Override
            public void onSendMessageResult(int resultCode, final ChatMsg chatMsg) {
            }
        });
    }

    /**
     * 添加title 和 subtitle
     */
    private void addTitleAndSubtitle(JSONObject jsonObject, String gameType, String gameName) throws Exception {
        // It is a game invite only when both id and name are non-empty; an id of "1" with an empty
        // name falls back to the room title. The user name comes from UserInfoManager, not from
        // the fetched profile.
        boolean isOpenGame = !TextUtils.isEmpty(gameType) && !TextUtils.isEmpty(gameName);
        String userName = UserInfoManager.INSTANCE.getUserInfo().getString("nick_name");
        if (isOpenGame) {
            jsonObject.put("title", AppRuntime.getAppContext().getString(R.string.title_join_game, userName, gameName));
            jsonObject.put("subtitle", AppRuntime.getAppContext().getString(R.string.subtitle_join));
        } else {
            jsonObject.put("title", AppRuntime.getAppContext().getString(R.string.title_join_room, userName));
            jsonObject.put("subtitle", AppRuntime.getAppContext().getString(R.string.subtitle_join));
        }
    }
}
