/*
 * Builds the match card. createModel parses the JSON with IndexEntity.parseCardData, and the
 * holder binds that entity to an IndexMatchView, then sets the view's page from the PageLogger
 * found through the feed action.
 */
package com.baidu.yiju.app.feature.index.template;

import android.view.ViewGroup;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.app.feature.index.entity.IndexEntity;
import com.baidu.yiju.app.feature.index.wigdet.IndexMatchView;
import com.baidu.yiju.log.PageLogger;

import org.json.JSONObject;

public class MatchFactory extends FeedTemplateFactory<JSONObject> {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // The view is created in code, not inflated from a layout.
        IndexMatchView matchView = new IndexMatchView(parent.getContext());
        return new MatchHolder(matchView);
    }

    @Override
    public FeedModel createModel(JSONObject json) throws Exception {
        MatchModel model = new MatchModel();
        model.loadFromJson(json);
        return model;
    }

    private class MatchHolder extends FeedViewHolder {

        private MatchModel mModel;
        private IndexMatchView matchView;

        public MatchHolder(IndexMatchView itemView) {
            super(itemView);
            this.matchView = itemView;
        }

        @Override
        public void bind(FeedModel model) {
            mModel = (MatchModel) model;
            // Data is bound before the logger lookup, so a missing action or logger never prevents
            // the card from showing its data.
            matchView.bindData(mModel.mEntity);
            IndexFeedAction action = (IndexFeedAction) MatchFactory.this.getFeedAction();
            // getLogger walks the view tree on each call. If no logger is found, setPage is
            // skipped and a reused view keeps the page it had before.
            if (action == null || action.getLogger() == null) {
                return;
            }
            PageLogger logger = action.getLogger();
            if (logger == null) {
                return;
            }
            matchView.setPage(logger.getPage());
        }
    }

    private static class MatchModel extends FeedModel {

        public IndexEntity mEntity;

        public MatchModel() {
            super(IndexStyle.ITEM_MATCH);
        }

        public void loadFromJson(JSONObject json) {
            mEntity = IndexEntity.parseCardData(json);
        }
    }
}
