/*
 * Provides a feed item built on CreateAndSearchView, which is created in code rather than inflated
 * from a layout. createModel parses the JSON into an IndexEntity through IndexEntity.parseCardData
 * and keeps it in a CreateAndSearchModel. On bind the holder passes that entity to the view. When
 * the feed action supplies a PageLogger, the holder also tells the view which page it sits on.
 */
package com.baidu.yiju.app.feature.index.template;

import android.view.ViewGroup;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.app.feature.index.entity.IndexEntity;
import com.baidu.yiju.app.feature.index.wigdet.CreateAndSearchView;
import com.baidu.yiju.log.PageLogger;

import org.json.JSONObject;

public class CreateAndSearchFactory extends FeedTemplateFactory {
    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // The view is built in code from the parent's context and becomes the holder's itemView.
        CreateAndSearchView createAndSearchView = new CreateAndSearchView(parent.getContext());
        return new CreateAndSearchHolder(createAndSearchView);
    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        CreateAndSearchModel model = new CreateAndSearchModel();
        // The data must be a JSONObject; another type throws ClassCastException out of
        // createModel.
        model.loadFromJson((JSONObject) data);
        return model;
    }

    private class CreateAndSearchHolder extends FeedViewHolder {

        private CreateAndSearchView matchView;

        private CreateAndSearchModel mModel;

        public CreateAndSearchHolder(CreateAndSearchView itemView) {
            super(itemView);
            matchView = itemView;
        }

        @Override
        public void bind(FeedModel feedModel) {
            mModel = (CreateAndSearchModel) feedModel;
            matchView.bindData(mModel.mEntity);
            // Casts the feed action to IndexFeedAction, so an action of another type throws here.
            // The page is set only when a logger exists.
            IndexFeedAction feedAction = (IndexFeedAction) getFeedAction();
            if (feedAction != null) {
                if (feedAction.getLogger() != null) {
                    PageLogger pageLogger = feedAction.getLogger();
                    if (pageLogger == null) {
                        return;
                    }
                    // The view receives the logger's page on every bind.
                    matchView.setPage(pageLogger.getPage());
                }
            }
        }
    }


    private static class CreateAndSearchModel extends FeedModel {
        public IndexEntity mEntity;

        public CreateAndSearchModel() {
            // Tags the model with the create-and-search style.
            super(IndexStyle.ITEM_CREATE_SEARCH);
        }

        public void loadFromJson(JSONObject data) {
            // No exception is caught here, so whatever parseCardData throws leaves createModel.
            mEntity = IndexEntity.parseCardData(data);
        }
    }
}
