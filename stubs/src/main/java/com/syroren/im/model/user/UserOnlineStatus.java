package com.syroren.im.model.user;

import com.syroren.im.model.id.User;

/**
 * Stands in for the HMR SDK's online status of a user.
 */
public class UserOnlineStatus {
    private final User user;
    private final boolean online;

    public UserOnlineStatus(User user, boolean online) {
        this.user = user;
        this.online = online;
    }
}
