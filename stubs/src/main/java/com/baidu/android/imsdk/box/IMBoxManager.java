/*
 * Keeps mute settings in IMClient's disturb map and reports success through IMClient.post; read
 * marks and profile lookups pass on to BIMManager and ChatUserManager.
 */
package com.baidu.android.imsdk.box;

import android.content.Context;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.android.imsdk.chatuser.ChatUser;
import com.baidu.android.imsdk.chatuser.ChatUserManager;
import com.baidu.android.imsdk.chatuser.IGetUsersProfileBatchListener;
import com.baidu.android.imsdk.chatuser.IStatusListener;
import com.baidu.android.imsdk.internal.IMClient;

import java.util.ArrayList;

/**
 * Stands in for the IM SDK's box manager, the plugin-facing face of the same client: mute
 * settings, read marks and profiles.
 */
public class IMBoxManager {

    /** Mutes (1) or unmutes (0) a contacter's messages; a client-side setting. */
    public static void setDisturb(Context context, final long contacter, final int disturb, final IStatusListener listener) {
        IMClient.get().disturb.put(contacter, disturb);
        IMClient.get().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(0, "", disturb, contacter);
                }
            }
        });
    }

    public static boolean setAllMsgRead(Context context, int category, long contacter, boolean sendAck) {
        return BIMManager.setAllMsgRead(context, category, contacter, sendAck);
    }

    public static void getUsersProfiles(Context context, ArrayList<Long> buids, boolean updateFromServer,
            IGetUsersProfileBatchListener listener) {
        BIMManager.getUsersProfiles(context, buids, updateFromServer, listener);
    }

    public static ChatUser getChatUserSync(Context context, long uk) {
        return ChatUserManager.getChatUserSync(context, uk);
    }
}
