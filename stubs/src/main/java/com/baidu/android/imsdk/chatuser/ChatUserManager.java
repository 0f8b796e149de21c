package com.baidu.android.imsdk.chatuser;

import android.content.Context;

import com.baidu.android.imsdk.internal.IMClient;

import java.util.ArrayList;

import stubserver.chat.ChatServer;

/**
 * Stands in for the IM SDK's user manager: profiles and the signed-in user's blacklist on the
 * in-process chat server (stubserver.chat.ChatServer). Callbacks come on the main thread.
 */
public class ChatUserManager {

    static ChatUser user(ChatServer.Account account) {
        ChatServer.Account me = IMClient.get().account();
        return new ChatUser(account.uk, account.bduid, account.name, account.avatar,
                me != null && me.isBlack(account.uk) ? 1 : 0);
    }

    /** The profile of a user given by Baidu uid. */
    public static void getUserByBuid(Context context, long buid, final IGetUserListener listener) {
        IMClient.get().context(context);
        final ChatUser user = user(IMClient.get().server().account(buid));
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetUserResult(0, "", user);
                }
            }
        });
    }

    /** The profile of a user given by uk, or null when the chat server does not know it. */
    public static ChatUser getChatUserSync(Context context, long uk) {
        ChatServer.Account account = IMClient.get().server().byUk(uk);
        return account == null ? null : user(account);
    }

    /** Blocks (1) or unblocks (0) the user with this Baidu uid for the signed-in user. */
    public static void setUserBlack(Context context, long buid, int black, final IUserPrivacyListener listener) {
        ChatServer.Account me = IMClient.get().account();
        final int code;
        if (me == null) {
            code = ChatServer.ERROR_NOT_LOGIN;
        } else {
            IMClient.get().server().setBlack(me.uk, IMClient.get().server().account(buid).uk, black == 1);
            code = 0;
        }
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, code == 0 ? "" : "not logged in");
                }
            }
        });
    }

    /** Whether the users (uks) are online, that is connected to the chat server now. */
    public static void getUsersStatus(Context context, ArrayList<Long> uks, final IGetUserStatusListener listener) {
        final ArrayList<UserStatus> statuses = new ArrayList<>();
        if (uks != null) {
            for (long uk : uks) {
                statuses.add(new UserStatus(uk, IMClient.get().server().isOnline(uk)));
            }
        }
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetUsersStatusResult(0, "", statuses);
                }
            }
        });
    }
}
