package com.baidu.android.imsdk.group;

import android.content.Context;

import com.baidu.android.imsdk.internal.IMClient;

import stubserver.chat.ChatServer;

/**
 * Stands in for the IM SDK's group manager implementation: the member's group settings.
 */
public class GroupManagerImpl {
    private static final GroupManagerImpl INSTANCE = new GroupManagerImpl();

    public static GroupManagerImpl getInstance(Context context) {
        IMClient.get().context(context);
        return INSTANCE;
    }

    /** Mutes (1) or unmutes (0) a group's messages for the signed-in member. */
    public void setGroupDisturb(final String groupId, int disturb, final BIMValueCallBack<String> callBack) {
        ChatServer.Account account = IMClient.get().account();
        final int code = account == null ? ChatServer.ERROR_NOT_LOGIN
                : IMClient.get().server().setGroupDisturb(account.bduid, BIMGroupManager.id(groupId), disturb);
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onResult(code, code == 0 ? "" : "set disturb failed", groupId);
                }
            }
        });
    }
}
