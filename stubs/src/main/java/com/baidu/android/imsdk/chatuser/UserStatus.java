package com.baidu.android.imsdk.chatuser;

/**
 * Stands in for the IM SDK's online status of a user.
 */
public class UserStatus {
    private final long uid;
    private final boolean online;

    public UserStatus(long uid, boolean online) {
        this.uid = uid;
        this.online = online;
    }
}
