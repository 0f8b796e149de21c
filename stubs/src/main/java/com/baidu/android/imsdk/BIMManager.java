package com.baidu.android.imsdk;

import android.content.Context;

import com.baidu.android.imsdk.account.ILoginListener;
import com.baidu.android.imsdk.chatmessage.ChatSession;
import com.baidu.android.imsdk.chatmessage.IChatSessionChangeListener;
import com.baidu.android.imsdk.chatmessage.IGetSessionListener;
import com.baidu.android.imsdk.chatmessage.IMediaChatMsgChangedListener;
import com.baidu.android.imsdk.chatmessage.IMediaDeleteChatSessionListener;
import com.baidu.android.imsdk.chatmessage.IMediaGetChatSessionListener;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.android.imsdk.chatuser.ChatUser;
import com.baidu.android.imsdk.chatuser.IGetUsersProfileBatchListener;
import com.baidu.android.imsdk.chatuser.IStatusListener;
import com.baidu.android.imsdk.internal.IMClient;

import java.util.ArrayList;
import java.util.List;

import stubserver.chat.ChatServer;

/**
 * Stands in for the IM SDK's entry point: login, sessions, messages and profiles of the signed-in
 * user, served by the in-process chat server (stubserver.chat.ChatServer). Callbacks come on the
 * main thread.
 */
public class BIMManager {
    private static final String VERSION = "7.5.0";

    public static void init(Context context, long appId, int env, String cuid) {
        IMClient.get().init(context, cuid);
    }

    public static void enableDebugMode(boolean debug) {
    }

    public static void setProductLine(Context context, int productLine, String appVersion) {
        IMClient.get().context(context);
        IMClient.get().setAppVersion(appVersion);
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getAppVersion(Context context) {
        return IMClient.get().getAppVersion();
    }

    /**
     * loginType 1 logs in the Baidu user uid with its bduss (token); loginType 6 logs in this
     * device, with the cuid as token.
     */
    public static void login(String uid, String token, int loginType, String from, String cfrom,
            final ILoginListener listener) {
        final int code = IMClient.get().login(uid, token, loginType);
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoginResult(code, code == 0 ? "" : "login failed");
                }
            }
        });
    }

    public static void logout(final ILoginListener listener) {
        IMClient.get().logout();
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogoutResult(0, "", IMClient.LOGIN_STATE_NOT_LOGIN);
                }
            }
        });
    }

    /** The push channel of this device, where the chat server sends what comes while it is offline. */
    public static void bindPush(Context context, String channelId, String userId, String appId) {
        IMClient.get().context(context);
        IMClient.get().setPushChannel(channelId);
    }

    /** 1 (uid) or 6 (cuid) while logged in, -1 otherwise. */
    public static int getLoginType(Context context) {
        return IMClient.get().getLoginType();
    }

    /** The role of this client in media (business) chats; every session here is the user's own. */
    public static void mediaSetRole(Context context, boolean isMedia) {
        IMClient.get().context(context);
    }

    public static void registerChatSessionChangeListener(Context context, IChatSessionChangeListener listener) {
        IMClient.get().context(context);
        if (listener != null && !IMClient.get().sessionListeners.contains(listener)) {
            IMClient.get().sessionListeners.add(listener);
        }
    }

    public static void unregisterChatSessionChangeListener(Context context, IChatSessionChangeListener listener) {
        IMClient.get().sessionListeners.remove(listener);
    }

    /** Sessions of the signed-in user whose chat type is in types, newest first. */
    public static void getChatSession(Context context, List<Integer> types, final IGetSessionListener listener) {
        IMClient client = IMClient.get();
        client.context(context);
        final List<ChatSession> sessions = new ArrayList<>();
        ChatServer.Account account = client.account();
        if (account != null) {
            for (ChatServer.Conversation conversation : client.server().conversations(account.uk)) {
                if (types == null || types.contains(conversation.chatType)) {
                    sessions.add(client.toSession(conversation, false));
                }
            }
        }
        client.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetSessionResult(sessions);
                }
            }
        });
    }

    public static boolean setAllMsgRead(Context context, int category, long contacter, boolean sendAck) {
        ChatServer.Account account = IMClient.get().account();
        return account != null && IMClient.get().server().markRead(account.uk, category, contacter);
    }

    public static boolean setMsgRead(Context context, long contacter, long msgId, boolean sendAck) {
        return setAllMsgRead(context, ChatServer.CATEGORY_SINGLE, contacter, sendAck);
    }

    /** Deletes every message of a session; returns how many went, or -1 when logged out. */
    public static long deleteMsgs(Context context, int category, long contacter, boolean isCleanDraft) {
        ChatServer.Account account = IMClient.get().account();
        if (account == null) {
            return -1;
        }
        if (isCleanDraft) {
            IMClient.get().drafts.remove(IMClient.key(category, contacter));
        }
        return IMClient.get().server().deleteMessages(account.uk, category, contacter, null);
    }

    /** Deletes the given messages of a single chat; returns how many went, or -1 when logged out. */
    public static int deleteMsgs(Context context, long contacter, long[] msgIds, boolean isZhida) {
        ChatServer.Account account = IMClient.get().account();
        if (account == null || msgIds == null) {
            return -1;
        }
        return IMClient.get().server().deleteMessages(account.uk, ChatServer.CATEGORY_SINGLE, contacter, msgIds);
    }

    /** Up to number messages of a single chat older than msgId (the newest without one). */
    public static ArrayList<ChatMsg> fetchMessageSync(Context context, long contacter, long msgId, int number) {
        ArrayList<ChatMsg> result = new ArrayList<>();
        ChatServer.Account account = IMClient.get().account();
        if (account == null) {
            return result;
        }
        for (ChatServer.Msg msg : IMClient.get().server().messages(account.uk, ChatServer.CATEGORY_SINGLE,
                contacter, msgId, -Math.abs(number))) {
            result.add(IMClient.get().toChatMsg(msg, true));
        }
        return result;
    }

    /** Profiles of users given by their Baidu uids, in the same order. */
    public static void getUsersProfiles(Context context, final ArrayList<Long> buids, boolean updateFromServer,
            final IGetUsersProfileBatchListener listener) {
        IMClient client = IMClient.get();
        client.context(context);
        final ArrayList<ChatUser> users = new ArrayList<>();
        ChatServer.Account me = client.account();
        if (buids != null) {
            for (long buid : buids) {
                ChatServer.Account account = client.server().account(buid);
                users.add(new ChatUser(account.uk, account.bduid, account.name, account.avatar,
                        me != null && me.isBlack(account.uk) ? 1 : 0));
            }
        }
        client.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetUsersProfileBatchResult(0, "", buids, users);
                }
            }
        });
    }

    public static void setMarkTop(Context context, final long contacter, final int markTop, final IStatusListener listener) {
        IMClient.get().markTop.put(contacter, markTop);
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(0, "", markTop, contacter);
                }
            }
        });
    }

    public static void mediaRegisterChatMsgChangedListener(Context context, IMediaChatMsgChangedListener listener) {
        IMClient.get().context(context);
        if (listener != null && !IMClient.get().mediaListeners.contains(listener)) {
            IMClient.get().mediaListeners.add(listener);
        }
    }

    /**
     * The session with a contacter (or all sessions when contacter is 0) whose last message is not
     * older than beginTime (ms), at most count of them; times in milliseconds.
     */
    public static void mediaGetChatSessions(Context context, long contacter, long beginTime, int count,
            final IMediaGetChatSessionListener listener) {
        IMClient client = IMClient.get();
        final List<ChatSession> sessions = new ArrayList<>();
        ChatServer.Account account = client.account();
        boolean more = false;
        if (account != null) {
            for (ChatServer.Conversation conversation : client.server().conversations(account.uk)) {
                if ((contacter == 0 || conversation.contacter == contacter)
                        && conversation.getLast().time * 1000 >= beginTime) {
                    if (count > 0 && sessions.size() >= count) {
                        more = true;
                        break;
                    }
                    sessions.add(client.toSession(conversation, true));
                }
            }
        }
        final int code = account == null ? ChatServer.ERROR_NOT_LOGIN : 0;
        final boolean hasMore = more;
        client.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMediaGetChatSessionResult(code, 0, hasMore, sessions);
                }
            }
        });
    }

    /** Deletes the session with a contacter (single chat) up to lastMsgTime. */
    public static void mediaDeleteChatSession(Context context, final long contacter, long lastMsgTime,
            final IMediaDeleteChatSessionListener listener) {
        ChatServer.Account account = IMClient.get().account();
        final boolean deleted = account != null
                && IMClient.get().server().deleteConversation(account.uk, ChatServer.CATEGORY_SINGLE, contacter);
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMediaDeleteChatSessionResult(deleted ? 0 : ChatServer.ERROR_NOT_FOUND, contacter);
                }
            }
        });
    }
}
