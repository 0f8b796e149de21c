/*
 * Carries a single flag for whether the listed drawings belong to the current user, which
 * UserDrawFactory's holder reads on each bind.
 */
package com.baidu.yiju.app.feature.game.template;

import com.baidu.rm.widget.feedcontainer.FeedAction;
import com.baidu.rm.widget.feedcontainer.json.FeedContainer;

public class UserDrawAction extends FeedAction {
    private boolean mIsUserSelf;

    public UserDrawAction(FeedContainer feedContainer) {
        super(feedContainer);
    }

    public boolean isUserSelf() {
        return mIsUserSelf;
    }

    public void setUserSelf(boolean userSelf) {
        mIsUserSelf = userSelf;
    }
}
