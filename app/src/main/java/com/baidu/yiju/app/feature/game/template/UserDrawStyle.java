/*
 * Registers the factories for a user's drawing list by view type: operation info, drawing rows, an
 * empty state and a load-more footer under type -2.
 */
package com.baidu.yiju.app.feature.game.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.template.GoneLoadMoreFactory;
import com.baidu.yiju.app.feature.game.callback.IUserDrawDataCallback;

import org.json.JSONObject;

public class UserDrawStyle extends SparseArray<FeedTemplateFactory<JSONObject>> {

    public static final int ITEM_OPERATION_INFO = 2;
    /**
     * ITEM_DRAW is the type UserDrawFactory's model reports, so drawing rows resolve to that
     * factory.
     */
    public static final int ITEM_DRAW = 3;
    public static final int ITEM_EMPTY = 4;

    public UserDrawStyle(IUserDrawDataCallback callback) {

        UserDrawOperationFactory userDrawOperationFactory = new UserDrawOperationFactory();
        // A null callback leaves the operation factory without a data callback instead of passing
        // null to it.
        if (callback != null) {
            userDrawOperationFactory.setDataCallback(callback);
        }
        put(ITEM_OPERATION_INFO, userDrawOperationFactory);
        put(ITEM_DRAW, new UserDrawFactory());
        put(ITEM_EMPTY, new UserDrawEmptyFactory());
        // load-more footer slot
        put(-2, new GoneLoadMoreFactory<>());

    }
}
