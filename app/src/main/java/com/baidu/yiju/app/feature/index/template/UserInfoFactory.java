/*
 * Builds the user-info feed item, an IndexInfoView bound to an IndexUserEntity parsed from JSON.
 * Holder and model are inner classes, so they reach the factory's feed action, cast to
 * IndexFeedAction, which supplies the full row span and receives the floating create-room text.
 * The text is cleared when the item is attached and set from the entity's RoomCmdEntity when it is
 * detached.
 */
package com.baidu.yiju.app.feature.index.template;

import android.view.ViewGroup;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.app.feature.index.entity.IndexUserEntity;
import com.baidu.yiju.app.feature.index.entity.RoomCmdEntity;
import com.baidu.yiju.app.feature.index.wigdet.IndexInfoView;

import org.json.JSONObject;

public class UserInfoFactory extends FeedTemplateFactory {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        IndexInfoView root = new IndexInfoView(parent.getContext());
        return new UserInfoViewHolder(root);
    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        UserInfoModel model = new UserInfoModel();
        model.loadFromJson((JSONObject) data);
        return model;
    }


    private class UserInfoViewHolder extends FeedViewHolder {

        private UserInfoModel mModel = null;

        private final IndexInfoView mRoot;

        public UserInfoViewHolder(IndexInfoView itemView) {
            super(itemView);
            mRoot = itemView;
        }

        private IndexFeedAction getFeedAction() {
            // The cast assumes the feed action set on this factory is an IndexFeedAction; any
            // other type throws ClassCastException.
            return (IndexFeedAction) UserInfoFactory.this.getFeedAction();
        }

        @Override
        public void onViewDetached() {
            super.onViewDetached();
            // mModel is assigned only in bind, so this needs the item to have been bound before it
            // is detached.
            RoomCmdEntity roomCmdEntity = mModel.mEntity.getRoomCmdEntity();
            // Passes an empty string when there is no room command or its create-room status is 1.
            // Otherwise it passes getCreateRoom(); for example, status 0 passes the room's
            // create-room value.
            getFeedAction()
                .setAudioRoomCreateFloating(roomCmdEntity == null || roomCmdEntity.getCreateRoomStatus() == 1
                ? ""
                : roomCmdEntity.getCreateRoom());
        }

        @Override
        public void onViewAttached() {
            super.onViewAttached();
            // While this item is on screen, the floating create-room text is kept empty.
            getFeedAction().setAudioRoomCreateFloating("");
        }

        @Override
        public void bind(FeedModel feedModel) {
            mModel = (UserInfoModel) feedModel;
            mRoot.bindData(mModel.mEntity);
        }
    }

    private class UserInfoModel extends FeedModel {

        public IndexUserEntity mEntity;

        public UserInfoModel() {
            super(IndexStyle.ITEM_USER_INFO);
        }

        public void loadFromJson(JSONObject jsonObject) {
            mEntity = IndexUserEntity.parseData(jsonObject);
        }

        @Override
        public int getSpanSize() {
            // Returns the full-row span reported by the feed action, so the item fills a whole row
            // whatever the column count.
            return ((IndexFeedAction) UserInfoFactory.this.getFeedAction()).getFullSpan();
        }
    }
}
