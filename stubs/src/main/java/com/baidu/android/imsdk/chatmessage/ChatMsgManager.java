package com.baidu.android.imsdk.chatmessage;

import android.content.Context;
import android.util.Pair;

import com.baidu.android.imsdk.chatmessage.messages.ChatMsg;
import com.baidu.android.imsdk.group.BIMValueCallBack;
import com.baidu.android.imsdk.internal.IMClient;

import java.util.ArrayList;

import stubserver.chat.ChatServer;

/**
 * Stands in for the IM SDK's message manager: sends messages through the in-process chat server
 * (stubserver.chat.ChatServer), reads the stored ones, and keeps drafts on the client.
 */
public class ChatMsgManager {

    /**
     * Sends a message: category 0 to the user whose uk is the contacter, category 1 to the group
     * whose id is the contacter. The listener gets the message with its id and time set.
     */
    public static void sendMessage(Context context, final ChatMsg msg, final ISendMessageListener listener) {
        IMClient client = IMClient.get();
        client.context(context);
        ChatServer.Account account = client.account();
        final int code;
        if (account == null) {
            code = ChatServer.ERROR_NOT_LOGIN;
        } else if (msg == null) {
            code = ChatServer.ERROR_PARAMETER;
        } else {
            ChatServer.Msg sent = client.server().send(account.uk, msg.getCategory(), msg.getContacter(),
                    msg.getMsgType(), msg.getMsgContent(), msg.getSenderUid());
            if (sent == null) {
                code = client.server().lastError;
            } else {
                code = 0;
                msg.setMsgId(sent.msgId);
                msg.setMsgTime(sent.time);
                msg.setFromUser(account.uk);
                msg.setMsgRead(true);
                ChatServer.Conversation conversation = client.server().find(account.uk, msg.getCategory(), msg.getContacter());
                if (conversation != null) {
                    client.onConversationChanged(conversation, false);
                }
            }
        }
        client.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSendMessageResult(code, msg);
                }
            }
        });
    }

    public static void registerChatSessionListener(Context context, IChatSessionChangeListener listener) {
        IMClient.get().context(context);
        if (listener != null && !IMClient.get().sessionListeners.contains(listener)) {
            IMClient.get().sessionListeners.add(listener);
        }
    }

    /**
     * Messages of a session, oldest first: up to |count| messages older (count < 0) or newer
     * (count > 0) than the anchor, or the newest ones without an anchor. first is the result code.
     */
    public static Pair<Integer, ArrayList<ChatMsg>> fetchMessageSyncWithState(Context context, int category,
            long contacter, int count, ChatMsg anchor) {
        return fetch(category, contacter, anchor == null ? 0 : anchor.getMsgId(), count);
    }

    /** As above, anchored at a message id; a negative scroll direction pages back. */
    public static Pair<Integer, ArrayList<ChatMsg>> fetchMessageSyncWithState(Context context, int category,
            long contacter, long msgId, int scrollDirection) {
        return fetch(category, contacter, msgId, scrollDirection < 0 ? -20 : 20);
    }

    private static Pair<Integer, ArrayList<ChatMsg>> fetch(int category, long contacter, long anchorId, int count) {
        IMClient client = IMClient.get();
        ArrayList<ChatMsg> result = new ArrayList<>();
        ChatServer.Account account = client.account();
        if (account == null) {
            return new Pair<>(ChatServer.ERROR_NOT_LOGIN, result);
        }
        ChatServer.Conversation conversation = client.server().find(account.uk, category, contacter);
        int unread = conversation == null ? 0 : conversation.getUnread();
        ArrayList<ChatServer.Msg> newest = new ArrayList<>(client.server().messages(account.uk, category, contacter, 0, unread));
        for (ChatServer.Msg msg : client.server().messages(account.uk, category, contacter, anchorId, count)) {
            boolean read = true;
            for (ChatServer.Msg unreadMsg : newest) {
                read &= unreadMsg.msgId != msg.msgId;
            }
            result.add(client.toChatMsg(msg, read));
        }
        return new Pair<>(0, result);
    }

    /** Deletes one message; returns 0, or a negative value when it was not found. */
    public static int deleteMsg(Context context, ChatMsg msg) {
        ChatServer.Account account = IMClient.get().account();
        if (account == null || msg == null) {
            return -1;
        }
        return IMClient.get().server().deleteMessages(account.uk, msg.getCategory(), msg.getContacter(),
                new long[]{msg.getMsgId()}) > 0 ? 0 : -1;
    }

    /** Marks a (card) message clicked: it counts as read from now on. */
    public static int markMsgClicked(Context context, ChatMsg msg) {
        if (msg == null) {
            return -1;
        }
        msg.setMsgRead(true);
        return 0;
    }

    public static int saveAsDraftMsg(Context context, ChatMsg msg) {
        if (msg == null) {
            return -1;
        }
        IMClient.get().drafts.put(IMClient.key(msg.getCategory(), msg.getContacter()), msg);
        return 0;
    }

    public static ChatMsg getDraftMsg(Context context, int category, long contacter) {
        return IMClient.get().drafts.get(IMClient.key(category, contacter));
    }

    public static int deleteDraftMsg(Context context, int category, long contacter) {
        return IMClient.get().drafts.remove(IMClient.key(category, contacter)) != null ? 0 : -1;
    }

    /** Keeps a message in the user's own session without sending it. */
    public static void saveMessage(Context context, ChatMsg msg) {
        ChatServer.Account account = IMClient.get().account();
        if (account == null || msg == null) {
            return;
        }
        ChatServer.Msg kept = IMClient.get().server().keep(account.uk, msg.getCategory(), msg.getContacter(),
                msg.getMsgType(), msg.getMsgContent(), msg.getSenderUid());
        if (kept != null) {
            msg.setMsgId(kept.msgId);
            msg.setMsgTime(kept.time);
        }
    }

    public static int getUnReadMsgCountByPaid(Context context, long contacter) {
        ChatServer.Account account = IMClient.get().account();
        ChatServer.Conversation conversation = account == null ? null
                : IMClient.get().server().find(account.uk, ChatServer.CATEGORY_SINGLE, contacter);
        return conversation == null ? 0 : conversation.getUnread();
    }

    /** Media upload urls need the SDK's object storage, which the chat server does not have. */
    public static void genBosObjectUrl(Context context, String bucketName, String method, String objectName,
            final int fileType, int width, int height, final IGenBosObjectUrlListener listener) {
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGenBosObjectUrlListener(ChatServer.ERROR_UNSUPPORTED, "", String.valueOf(fileType),
                            null, null);
                }
            }
        });
    }

    /** Speech to text of a voice message is a speech engine's service, which is not here. */
    public static void audioTrans(Context context, String chatType, String audioUrl, String fileType, int duration,
            final BIMValueCallBack callBack) {
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onResult(ChatServer.ERROR_UNSUPPORTED, "speech recognition is not available", null);
                }
            }
        });
    }
}
