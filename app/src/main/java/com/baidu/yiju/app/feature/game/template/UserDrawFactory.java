/*
 * Creates and binds the drawing rows of a user's drawing list. createModel parses each JSON object
 * into a PaintInfo tagged with ITEM_DRAW. bind reads the self flag from the factory's
 * UserDrawAction, passes it to the row view, then hands the row its PaintInfo.
 */
package com.baidu.yiju.app.feature.game.template;

import android.view.ViewGroup;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.app.feature.game.entity.UserDrawEntity;
import com.baidu.yiju.app.feature.game.widget.UserDrawItemView;

import org.json.JSONObject;

public class UserDrawFactory extends FeedTemplateFactory {
    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // The row view is built in code and serves directly as the holder's item view.
        UserDrawItemView root = new UserDrawItemView(parent.getContext());
        return new UserDrawHolder(root);
    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        UserDrawModel model = new UserDrawModel();
        // Data that is not a JSONObject throws ClassCastException out of createModel.
        model.loadFromJson((JSONObject) data);
        return model;
    }

    private class UserDrawModel extends FeedModel {
        public UserDrawEntity.PaintInfo mInfo;

        public UserDrawModel() {
            super(UserDrawStyle.ITEM_DRAW);
        }

        public void loadFromJson(JSONObject data) {
            mInfo = UserDrawEntity.PaintInfo.parsePaint(data);
        }
    }

    private class UserDrawHolder extends FeedViewHolder {

        private final UserDrawItemView mRoot;
        private UserDrawAction mAction;

        public UserDrawHolder(UserDrawItemView root) {
            super(root);
            this.mRoot = root;
        }


        @Override
        public void bind(FeedModel data) {
            final UserDrawAction action = mAction = (UserDrawAction) UserDrawFactory.this.getFeedAction();
            // The flag is set before bindData, so it is already applied when the new data arrives.
            mRoot.isUserSelf(action.isUserSelf());
            UserDrawModel model = (UserDrawModel) data;
            mRoot.bindData(model.mInfo);

        }

    }

}
