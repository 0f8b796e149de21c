/*
 * Shares a game with several users through one-to-one IM text messages. getContacterIds decodes
 * each encrypted uk to a numeric id and fetches all their chat profiles in one batch. On success,
 * each returned user gets a separate message, and getShareMsgContent builds its JSON content from
 * the share info. An error code or an empty profile list sends nothing, and send results are
 * ignored.
 */
package com.baidu.yiju.app.feature.audioroom.util;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.android.imsdk.account.AccountManager;
import com.baidu.android.imsdk.chatmessage.ChatMsgManager;
import com.baidu.android.imsdk.chatmessage.ISendMessageListener;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.android.imsdk.chatmessage.messages.TextMsg;
import com.baidu.android.imsdk.chatuser.ChatUser;
import com.baidu.android.imsdk.chatuser.IGetUsersProfileBatchListener;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.yiju.utils.ListUtils;

import common.share.ShareEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareMessageHelper {

    public static void getContacterIds(List<String> ukList, final ShareEntity.InternalShareInfo internalShareInfo) {
        ArrayList<Long> contacterIds = new ArrayList<Long>();
        for (String uk : ukList) {
            // Reverses the baiduuid_ encoding; a non-numeric result makes Long.valueOf throw out
            // of this method before any profile request starts.
            contacterIds.add(Long.valueOf(SocialEncodeUtils.getSocialDecrypt(uk, "baiduuid_")));
        }
        //获取私信用户资料
        BIMManager.getUsersProfiles(AppRuntime.getAppContext(), contacterIds, true, new IGetUsersProfileBatchListener() {
            @Override
            public void onGetUsersProfileBatchResult(int errorCode, String errorMsg, final ArrayList<Long> uids, final ArrayList<ChatUser> chatUserList) {
                if (errorCode != 0 || ListUtils.isEmpty(chatUserList)) {
                    return;
                }
                // One message per returned profile, so ids the batch does not return get no
                // message.
                for (ChatUser chatUser : chatUserList) {
                    sendSingleShareMsg(chatUser, internalShareInfo);
                }
            }
        });
    }

    /**
     * The receiver's uk and bduid come from the fetched profile, and the sender's come from the IM
     * account.
     */
    private static void sendSingleShareMsg(ChatUser chatUser, ShareEntity.InternalShareInfo internalShareInfo) {
        TextMsg textMsg = new TextMsg();
        textMsg.setContacter(chatUser.getUk());
        textMsg.setFromUser(AccountManager.getUK(AppRuntime.getAppContext()));
        textMsg.setStatus(1);
        textMsg.setSenderUid(AccountManager.getUid(AppRuntime.getAppContext()));
        textMsg.setCategory(0);
        textMsg.setChatType(0);
        textMsg.setContacterBduid(String.valueOf(chatUser.getBuid()));
        textMsg.setMsgTime(System.currentTimeMillis() / 1000);
        String msgContent = getShareMsgContent(internalShareInfo);
        textMsg.setMsgContent(msgContent);
        ChatMsgManager.sendMessage(AppRuntime.getAppContext(), textMsg, new ISendMessageListener() {
            @Override
            public void onSendMessageResult(int resultCode, final ChatMsg chatMsg) {
            }
        });
    }

    /**
     * On any JSON error this returns an empty string, which sendSingleShareMsg sets as the content
     * unchanged.
     */
    private static String getShareMsgContent(ShareEntity.InternalShareInfo internalShareInfo) {
        try {
            JSONObject object = new JSONObject();
            object.put("message_type", "share_play");
            object.put("title", internalShareInfo.title);
            object.put("subtitle", internalShareInfo.subtitle);
            object.put("icon_message", internalShareInfo.icon);
            object.put("cmd", internalShareInfo.joinCmd);
            // The share's gameId goes under game_type, the same key the invite message uses for
            // its game id.
            object.put("game_type", internalShareInfo.gameId);
            object.put("text", internalShareInfo.title);//将title字段赋值给text字段
            return object.toString();
        } catch (Exception e) {
        }
        return "";
    }
}
