/*
 * Provides the feed's user info item. createModel parses JSON into an IndexUserEntity. When a data
 * callback is set, it reports that entity to the callback straight away, before any binding. The
 * holder then passes the same entity to a GameIndexInfoView created in code. The factory holds one
 * callback that every model it builds reads when it parses.
 */
package com.baidu.yiju.app.feature.index.template;

import android.view.ViewGroup;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.app.feature.index.IUserInfoDataCallback;
import com.baidu.yiju.app.feature.index.entity.IndexUserEntity;
import com.baidu.yiju.app.feature.index.wigdet.GameIndexInfoView;

import org.json.JSONObject;

public class GameUserInfoFactory extends FeedTemplateFactory {
    /**
     * A model reads this only while parsing, so replacing it affects models created afterward, not
     * earlier ones.
     */
    private IUserInfoDataCallback mDataCallback;

    public void setDataCallback(IUserInfoDataCallback dataCallback) {
        mDataCallback = dataCallback;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // Created directly from the parent's context; no layout is inflated.
        GameIndexInfoView gameIndexInfoView = new GameIndexInfoView(parent.getContext());
        return new GameIndexInfoHolder(gameIndexInfoView);
    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        GameIndexInfoModel model = new GameIndexInfoModel();
        // The data must be a JSONObject; another type throws ClassCastException out of
        // createModel.
        model.loadFromJson((JSONObject) data);
        return model;
    }

    private static class GameIndexInfoHolder extends FeedViewHolder {
        private final GameIndexInfoView mRoot;

        public GameIndexInfoHolder(GameIndexInfoView root) {
            super(root);
            mRoot = root;
        }

        @Override
        public void bind(FeedModel feedModel) {
            GameIndexInfoModel model = ((GameIndexInfoModel) feedModel);
            // Binding only updates the view, so rebinding the same model never fires the data
            // callback again.
            mRoot.bindData(model.mEntity);
        }
    }


    /**
     * Non-static so that it can reach the factory's mDataCallback.
     */
    private class GameIndexInfoModel extends FeedModel {

        public IndexUserEntity mEntity;

        public GameIndexInfoModel() {
            // Tags the model with the game user info style.
            super(IndexStyle.ITEM_GAME_USER_INFO);
        }

        /**
         * The callback fires when the model is created, not when it is bound. It reads
         * mDataCallback at that moment, so the callback must be set before models are built.
         */
        public void loadFromJson(JSONObject data) {
            // Any exception from parseData propagates out of createModel, and the callback is then
            // not called.
            mEntity = IndexUserEntity.parseData(data);
            if (mDataCallback!=null){
                mDataCallback.onDataLoad(mEntity);
            }
        }
    }
}
