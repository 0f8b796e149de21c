package com.baidu.android.imsdk.chatuser;

import java.util.ArrayList;

/**
 * Stands in for the IM SDK's online status callback (main thread).
 */
public interface IGetUserStatusListener {
    void onGetUsersStatusResult(int errCode, String desc, ArrayList<UserStatus> userStatuses);
}
