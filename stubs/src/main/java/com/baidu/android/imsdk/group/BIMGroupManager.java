package com.baidu.android.imsdk.group;

import android.content.Context;

import com.baidu.android.imsdk.internal.IMClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.chat.ChatServer;

/**
 * Stands in for the IM SDK's group manager: the signed-in user's groups on the in-process chat
 * server (stubserver.chat.ChatServer). Callbacks come on the main thread.
 */
public class BIMGroupManager {

    static long id(String groupId) {
        try {
            return Long.parseLong(groupId);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static <T> void answer(final BIMValueCallBack<T> callBack, final int code, final T result) {
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onResult(code, code == 0 ? "" : "group request failed", result);
                }
            }
        });
    }

    /** Members of a group, all or those with the given Baidu uids, in joining order. */
    public static void getGroupMember(Context context, String groupId, ArrayList<String> buids,
            BIMValueCallBack<ArrayList<GroupMember>> callBack) {
        IMClient.get().context(context);
        ChatServer server = IMClient.get().server();
        LinkedHashMap<Long, Integer> members = server.groupMembers(id(groupId));
        if (members == null) {
            answer(callBack, ChatServer.ERROR_NOT_FOUND, new ArrayList<GroupMember>());
            return;
        }
        ArrayList<GroupMember> result = new ArrayList<>();
        for (Map.Entry<Long, Integer> member : members.entrySet()) {
            if (buids == null || buids.contains(String.valueOf(member.getKey()))) {
                ChatServer.Account account = server.account(member.getKey());
                result.add(new GroupMember(groupId, account.uk, account.name, account.bduid, member.getValue(), 0));
            }
        }
        answer(callBack, 0, result);
    }

    /** Infos of the groups with the given ids that exist. */
    public static void getGroupInfo(Context context, ArrayList<String> groupIds,
            BIMValueCallBack<ArrayList<GroupInfo>> callBack) {
        IMClient.get().context(context);
        ChatServer server = IMClient.get().server();
        ChatServer.Account account = IMClient.get().account();
        ArrayList<GroupInfo> result = new ArrayList<>();
        if (groupIds != null) {
            for (String groupId : groupIds) {
                ChatServer.Group group = server.group(id(groupId));
                LinkedHashMap<Long, Integer> members = server.groupMembers(id(groupId));
                if (group != null && members != null) {
                    int disturb = account == null ? 0 : server.groupDisturb(account.bduid, group.groupId);
                    result.add(new GroupInfo(groupId, group.name, group.headUrl, members.size(), disturb));
                }
            }
        }
        answer(callBack, 0, result);
    }

    /** Ids of the signed-in user's groups. */
    public static void getGroupList(Context context, BIMValueCallBack<ArrayList<String>> callBack) {
        IMClient.get().context(context);
        ChatServer.Account account = IMClient.get().account();
        if (account == null) {
            answer(callBack, ChatServer.ERROR_NOT_LOGIN, new ArrayList<String>());
            return;
        }
        ArrayList<String> result = new ArrayList<>();
        for (long groupId : IMClient.get().server().groupsOf(account.bduid)) {
            result.add(String.valueOf(groupId));
        }
        answer(callBack, 0, result);
    }

    public static void quitGroup(Context context, String groupId, BIMValueCallBack<String> callBack) {
        ChatServer.Account account = IMClient.get().account();
        int code = account == null ? ChatServer.ERROR_NOT_LOGIN
                : IMClient.get().server().quitGroup(account.bduid, id(groupId));
        answer(callBack, code, groupId);
    }

    /** Renames a group; only its owner may. */
    public static void updateGroupName(Context context, String groupId, String name, BIMValueCallBack<String> callBack) {
        ChatServer.Account account = IMClient.get().account();
        int code = account == null ? ChatServer.ERROR_NOT_LOGIN
                : IMClient.get().server().renameGroup(account.bduid, id(groupId), name);
        answer(callBack, code, name);
    }

    /** The owner removes members given by Baidu uid; the result lists the removed ones. */
    public static void delGroupMember(Context context, String groupId, ArrayList<String> buids,
            BIMValueCallBack<ArrayList<String>> callBack) {
        ChatServer.Account account = IMClient.get().account();
        List<Long> asked = new ArrayList<>();
        for (String buid : buids) {
            asked.add(id(buid));
        }
        List<Long> removed = account == null ? null
                : IMClient.get().server().removeGroupMembers(account.bduid, id(groupId), asked);
        ArrayList<String> result = new ArrayList<>();
        if (removed != null) {
            for (long buid : removed) {
                result.add(String.valueOf(buid));
            }
        }
        answer(callBack, removed == null ? ChatServer.ERROR_NO_PERMISSION : 0, result);
    }

    /** Drops the messages of a (star) group from the signed-in user's session. */
    public static void clearStarGroup(Context context, long groupId) {
        ChatServer.Account account = IMClient.get().account();
        if (account != null) {
            IMClient.get().server().deleteConversation(account.uk, ChatServer.CATEGORY_GROUP, groupId);
        }
    }

    public static int getGroupUnread(Context context, String groupId) {
        ChatServer.Account account = IMClient.get().account();
        ChatServer.Conversation conversation = account == null ? null
                : IMClient.get().server().find(account.uk, ChatServer.CATEGORY_GROUP, id(groupId));
        return conversation == null ? 0 : conversation.getUnread();
    }

    /** The name of a group member given by uk, "" when the user is no member. */
    public static String getNickName(Context context, String groupId, long uk) {
        ChatServer server = IMClient.get().server();
        ChatServer.Account account = server.byUk(uk);
        LinkedHashMap<Long, Integer> members = server.groupMembers(id(groupId));
        if (account == null || members == null || !members.containsKey(account.bduid)) {
            return "";
        }
        return account.name;
    }
}
