/*
 * Keeps one process-wide client that joins the app to the in-process ChatServer. login checks its
 * input first: a type-6 login uses the token or, if that is empty, the cuid given to init, while
 * other types need a positive numeric uid and a non-empty token. Only then does it detach the
 * previous account, attach this client for the new account and post the new state to the login
 * listeners. The server then calls onMessages and onConversationChanged, which turn its records
 * into ChatMsg and ChatSession objects through toChatMsg and toSession. On the main thread these
 * reach the session and media listeners, with times passed to media listeners multiplied by 1000,
 * and arriving messages are also broadcast inside the app's own package. retryLogin repeats the
 * last successful login's arguments.
 */
package com.baidu.android.imsdk.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.imsdk.account.ILoginStateChangedListener;
import com.baidu.android.imsdk.chatmessage.ChatSession;
import com.baidu.android.imsdk.chatmessage.IChatSessionChangeListener;
import com.baidu.android.imsdk.chatmessage.IMediaChatMsgChangedListener;
import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.android.imsdk.chatmessage.messages.TextMsg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.chat.ChatServer;

/**
 * Stands in for the IM SDK's connection to its chat server (here the in-process
 * stubserver.chat.ChatServer): the signed-in account, the app's listeners, and the hand-over of
 * what arrives to the main thread and to the "com.baidu.android.imsdk.message" broadcast.
 */
public final class IMClient implements ChatServer.Client {
    public static final String ACTION_MESSAGE = "com.baidu.android.imsdk.message";
    public static final String EXTRA_MESSAGES = "messagelist";

    public static final int LOGIN_TYPE_UID = 1;
    public static final int LOGIN_TYPE_CUID = 6;

    public static final int LOGIN_STATE_NOT_LOGIN = 0;
    public static final int LOGIN_STATE_LOGIN = 1;

    private static final IMClient INSTANCE = new IMClient();

    public static IMClient get() {
        return INSTANCE;
    }

    public final List<IChatSessionChangeListener> sessionListeners = new CopyOnWriteArrayList<>();
    public final List<IMediaChatMsgChangedListener> mediaListeners = new CopyOnWriteArrayList<>();
    public final List<ILoginStateChangedListener> loginStateListeners = new CopyOnWriteArrayList<>();
    /** Client-side settings: drafts per session, mute and mark-on-top per contacter. */
    public final Map<String, ChatMsg> drafts = new ConcurrentHashMap<>();
    public final Map<Long, Integer> disturb = new ConcurrentHashMap<>();
    public final Map<Long, Integer> markTop = new ConcurrentHashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Context context;
    private volatile String cuid;
    private volatile String appVersion = "";
    private volatile String pushChannel;
    private volatile ChatServer server;
    private volatile ChatServer.Account account;
    private volatile int loginType = -1;
    private String lastUid;
    private String lastToken;
    private int lastLoginType = -1;

    private IMClient() {
    }

    public void init(Context context, String cuid) {
        context(context);
        this.cuid = cuid;
    }

    /** Keeps the application context of the first call that brings one. */
    public void context(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** Kept on the account at each login, and on the current one at once. */
    public void setPushChannel(String channelId) {
        pushChannel = channelId;
        ChatServer.Account current = account;
        if (current != null) {
            current.pushChannel = channelId;
        }
    }

    public void setAppVersion(String version) {
        appVersion = version == null ? "" : version;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void post(Runnable runnable) {
        main.post(runnable);
    }

    /** Logs in as a Baidu user (type 1, uid) or as this device (type 6, cuid); returns a code. */
    public synchronized int login(String uid, String token, int type) {
        ChatServer.Account next;
        ChatServer chatServer = ChatServer.get();
        if (type == LOGIN_TYPE_CUID) {
            String id = token != null && !token.isEmpty() ? token : cuid;
            if (id == null || id.isEmpty()) {
                return ChatServer.ERROR_PARAMETER;
            }
            next = chatServer.guest(id);
        } else {
            long bduid;
            try {
                bduid = Long.parseLong(uid);
            } catch (NumberFormatException | NullPointerException e) {
                return ChatServer.ERROR_PARAMETER;
            }
            if (bduid <= 0 || token == null || token.isEmpty()) {
                return ChatServer.ERROR_PARAMETER;
            }
            next = chatServer.account(bduid);
        }
        detach();
        server = chatServer;
        account = next;
        loginType = type;
        lastUid = uid;
        lastToken = token;
        lastLoginType = type;
        next.pushChannel = pushChannel;
        chatServer.attach(next.uk, this);
        notifyLoginState();
        return ChatServer.OK;
    }

    public synchronized int retryLogin() {
        if (lastLoginType < 0) {
            return ChatServer.ERROR_NOT_LOGIN;
        }
        return login(lastUid, lastToken, lastLoginType);
    }

    public synchronized void logout() {
        detach();
        account = null;
        loginType = -1;
        notifyLoginState();
    }

    private void detach() {
        if (account != null && server != null) {
            server.detach(account.uk, this);
        }
    }

    private void notifyLoginState() {
        final int state = getLoginState();
        post(new Runnable() {
            @Override
            public void run() {
                for (ILoginStateChangedListener listener : loginStateListeners) {
                    listener.onLoginStateChanged(state);
                }
            }
        });
    }

    public int getLoginState() {
        return account != null ? LOGIN_STATE_LOGIN : LOGIN_STATE_NOT_LOGIN;
    }

    /** 1 or 6 while logged in, else -1. */
    public int getLoginType() {
        return loginType;
    }

    /** The signed-in account, or null. */
    public ChatServer.Account account() {
        return account;
    }

    public ChatServer server() {
        return server != null ? server : ChatServer.get();
    }

    public ChatMsg toChatMsg(ChatServer.Msg msg, boolean read) {
        long me = account == null ? 0 : account.uk;
        TextMsg chatMsg = new TextMsg();
        chatMsg.setMsgId(msg.msgId);
        chatMsg.setCategory(msg.category);
        chatMsg.setChatType(msg.chatType);
        long contacter = msg.category == ChatServer.CATEGORY_GROUP ? msg.to : (msg.fromUk == me ? msg.to : msg.fromUk);
        chatMsg.setContacter(contacter);
        chatMsg.setFromUser(msg.fromUk);
        chatMsg.setSenderUid(msg.senderUid);
        ChatServer.Account other = msg.category == ChatServer.CATEGORY_GROUP ? null : server().byUk(contacter);
        chatMsg.setContacterBduid(other == null ? String.valueOf(contacter) : String.valueOf(other.bduid));
        chatMsg.setMsgTime(msg.time);
        chatMsg.setMsgContent(msg.content);
        chatMsg.setMsgRead(read || msg.fromUk == me);
        return chatMsg;
    }

    /** The session of a conversation; media sessions carry their time in milliseconds. */
    public ChatSession toSession(ChatServer.Conversation conversation, boolean media) {
        ChatServer.Msg last = conversation.getLast();
        String name;
        String icon;
        long contacterId;
        if (conversation.category == ChatServer.CATEGORY_GROUP) {
            ChatServer.Group group = server().group(conversation.contacter);
            name = group == null ? "" : group.name;
            icon = group == null ? "" : group.headUrl;
            contacterId = conversation.contacter;
        } else {
            ChatServer.Account other = server().byUk(conversation.contacter);
            name = other == null ? "" : other.name;
            icon = other == null ? "" : other.avatar;
            contacterId = other == null ? 0 : other.bduid;
        }
        long time = last == null ? 0 : last.time;
        return new ChatSession(conversation.category, conversation.chatType, conversation.contacter,
                contacterId, name, icon, conversation.getUnread(), last == null ? "" : last.content,
                media ? time * 1000 : time, 0);
    }

    @Override
    public void onMessages(List<ChatServer.Msg> messages) {
        final ArrayList<ChatMsg> chatMsgs = new ArrayList<>();
        final Map<String, ChatServer.Conversation> conversations = new LinkedHashMap<>();
        ChatServer.Account me = account;
        if (me == null) {
            return;
        }
        for (ChatServer.Msg msg : messages) {
            ChatMsg chatMsg = toChatMsg(msg, false);
            chatMsgs.add(chatMsg);
            ChatServer.Conversation conversation = server().find(me.uk, msg.category, chatMsg.getContacter());
            if (conversation != null) {
                conversations.put(msg.category + ":" + chatMsg.getContacter(), conversation);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (ChatServer.Conversation conversation : conversations.values()) {
                    ChatSession session = toSession(conversation, false);
                    for (IChatSessionChangeListener listener : sessionListeners) {
                        listener.onChatSessionUpdate(session, false);
                    }
                }
                for (ChatMsg chatMsg : chatMsgs) {
                    for (IMediaChatMsgChangedListener listener : mediaListeners) {
                        listener.onMediaChatMsgChangedResult(1, chatMsg.getContacter(), chatMsg.getCategory(),
                                chatMsg.getMsgId(), chatMsg.getMsgContent(), chatMsg.getMsgTime() * 1000);
                    }
                }
                if (context != null) {
                    Intent intent = new Intent(ACTION_MESSAGE);
                    intent.setPackage(context.getPackageName());
                    intent.putParcelableArrayListExtra(EXTRA_MESSAGES, chatMsgs);
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    @Override
    public void onConversationChanged(final ChatServer.Conversation conversation, final boolean deleted) {
        post(new Runnable() {
            @Override
            public void run() {
                ChatSession session = deleted ? null : toSession(conversation, false);
                for (IChatSessionChangeListener listener : sessionListeners) {
                    if (deleted) {
                        listener.onChatRecordDelete(conversation.category, conversation.contacter);
                    } else {
                        listener.onChatSessionUpdate(session, false);
                    }
                }
                if (deleted) {
                    for (IMediaChatMsgChangedListener listener : mediaListeners) {
                        listener.onMediaChatMsgChangedResult(2, conversation.contacter, conversation.category,
                                0, "", System.currentTimeMillis());
                    }
                }
            }
        });
    }

    public static String key(int category, long contacter) {
        return category + ":" + contacter;
    }
}
