/*
 * Holds per-screen state that the painting detail content holder reads when it binds: a permission
 * helper, whether the viewed user is the current user, and a callback for sending gifts. The
 * holder fetches all three from the factory's feed action during bind, so they should be set
 * before rows bind.
 */
package com.baidu.yiju.app.feature.game.template;

import com.baidu.rm.widget.feedcontainer.FeedAction;
import com.baidu.rm.widget.feedcontainer.json.FeedContainer;
import com.baidu.yiju.app.feature.game.callback.ISendGiftCallback;
import com.baidu.yiju.app.feature.game.widget.PermissionHelper;

public class PaintDetailAction extends FeedAction {

    private PermissionHelper mPermissionHelper;
    private boolean mIsUserSelf;
    /**
     * Gift taps from the three gift views in the content row are forwarded here through the
     * holder.
     */
    private ISendGiftCallback mSendGiftCallback;


    public PaintDetailAction(FeedContainer feedContainer) {
        super(feedContainer);
    }

    public PermissionHelper getPermissionHelper() {
        return mPermissionHelper;
    }

    public void setPermissionHelper(PermissionHelper permissionHelper) {
        mPermissionHelper = permissionHelper;
    }

    public boolean isUserSelf() {
        return mIsUserSelf;
    }

    public void setUserSelf(boolean userSelf) {
        mIsUserSelf = userSelf;
    }

    public ISendGiftCallback getSendGiftCallback() {
        return mSendGiftCallback;
    }

    public void setSendGiftCallback(ISendGiftCallback sendGiftCallback) {
        mSendGiftCallback = sendGiftCallback;
    }
}
