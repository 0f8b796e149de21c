/*
 * A contract for blocking and unblocking users, checking block status and listing the blacklist.
 * The listener hears about blocks in both directions: ones this user makes and ones other users
 * make against this user.
 */
package com.syroren.im.service;

import com.syroren.im.HMR;
import com.syroren.im.model.id.User;

import java.util.List;

public interface BlacklistService {
    interface BlacklistListener {
        void onBlockUser(User user);
        void onBlockedByUser(User user);
        void onUnblockUser(User user);
        void onUnblockedByUser(User user);
    }

    void block(User user, HMR.Completion completion);
    void unblock(User user, HMR.Completion completion);
    void isBlocked(User user, HMR.CompletionArg<Boolean> completion);
    void listBlacklist(HMR.CompletionArg<List<User>> completion);
    void addListener(BlacklistListener listener);
    void removeListener(BlacklistListener listener);
}
