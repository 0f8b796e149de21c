/*
 * Builds the drawing-operation row of a user's drawing grid. createModel parses the row's JSON
 * with UserDrawEntity.parsePaintInfo and, if a data callback is set, hands the parsed entity to it
 * during parsing. The holder then binds that entity to a UserDrawOperationView built in code.
 * setDataCallback must be called before createModel for the callback to receive the data.
 */
package com.baidu.yiju.app.feature.game.template;

import android.view.ViewGroup;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.app.feature.game.callback.IUserDrawDataCallback;
import com.baidu.yiju.app.feature.game.entity.UserDrawEntity;
import com.baidu.yiju.app.feature.game.widget.UserDrawOperationView;

import org.json.JSONObject;

public class UserDrawOperationFactory extends FeedTemplateFactory {

    private IUserDrawDataCallback mDataCallback;

    /**
     * This replaces any earlier callback, and only models parsed after the call report to it.
     * Passing null turns reporting off.
     */
    public void setDataCallback(IUserDrawDataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // The operation view is constructed directly rather than inflated from a layout.
        UserDrawOperationView root = new UserDrawOperationView(parent.getContext());
        return new UserDrawOperationHolder(root);

    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        UserDrawOperationModel model = new UserDrawOperationModel();
        // data must be a JSONObject, or this cast throws out of createModel.
        model.loadFromJson((JSONObject) data);
        return model;
    }


    private class UserDrawOperationModel extends FeedModel {
        public UserDrawEntity mEntity;

        public UserDrawOperationModel() {
            super(UserDrawStyle.ITEM_OPERATION_INFO);
        }

        public void loadFromJson(JSONObject data) {
            mEntity = UserDrawEntity.parsePaintInfo(data);
            // Fires while parsing in createModel, before the row is bound. With no callback set,
            // the entity is only kept for binding.
            if (mDataCallback != null) {
                mDataCallback.onDataLoad(mEntity);
            }
        }

        @Override
        public int getSpanSize() {
            // Takes a span of 2 in the grid.
            return 2;
        }

    }

    /**
     * Static, so it cannot reach the factory's callback; it only renders the model it is given.
     */
    private static class UserDrawOperationHolder extends FeedViewHolder {
        private final UserDrawOperationView mRoot;

        public UserDrawOperationHolder(UserDrawOperationView root) {
            super(root);
            this.mRoot = root;
        }


        @Override
        public void bind(FeedModel data) {
            UserDrawOperationModel model = (UserDrawOperationModel) data;
            // The entity is passed through as parsed. Any null handling is left to the view.
            mRoot.bindData(model.mEntity);

        }

    }
}
