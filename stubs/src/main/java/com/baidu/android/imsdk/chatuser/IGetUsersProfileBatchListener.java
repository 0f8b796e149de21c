package com.baidu.android.imsdk.chatuser;

import java.util.ArrayList;

/**
 * Stands in for the IM SDK's callback of a profile batch (main thread); users are in the order of
 * the asked ids.
 */
public interface IGetUsersProfileBatchListener {
    void onGetUsersProfileBatchResult(int errCode, String desc, ArrayList<Long> uids, ArrayList<ChatUser> users);
}
