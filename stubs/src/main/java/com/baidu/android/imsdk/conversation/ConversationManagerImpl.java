package com.baidu.android.imsdk.conversation;

import android.content.Context;

import com.baidu.android.imsdk.internal.IMClient;

import stubserver.chat.ChatServer;

/**
 * Stands in for the IM SDK's conversation manager: deletes a conversation of the signed-in user.
 */
public class ConversationManagerImpl {
    private static final ConversationManagerImpl INSTANCE = new ConversationManagerImpl();

    public static ConversationManagerImpl getInstance(Context context) {
        IMClient.get().context(context);
        return INSTANCE;
    }

    /** Deletes the conversation with the user whose Baidu uid is given (category 0) or the group. */
    public boolean deleteConversation(int category, String id) {
        ChatServer.Account me = IMClient.get().account();
        long value;
        try {
            value = Long.parseLong(id);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        if (me == null) {
            return false;
        }
        long contacter = value;
        if (category == ChatServer.CATEGORY_SINGLE) {
            ChatServer.Account other = IMClient.get().server().byBduid(value);
            if (other == null) {
                return false;
            }
            contacter = other.uk;
        }
        return IMClient.get().server().deleteConversation(me.uk, category, contacter);
    }
}
