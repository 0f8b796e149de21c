/*
 * Builds the feed item that shows a horizontal strip of operation entries. createModel parses one
 * JSON object into an OperationModel that holds an IndexEntity. createViewHolder inflates a layout
 * whose OperationRecyclerView gets a horizontal LinearLayoutManager and a FunctionAdapter, both
 * created once per holder. On each bind, the entity's operationList goes to that adapter, and the
 * item always spans SPAN_SIZE columns of the feed grid.
 */
package com.baidu.yiju.app.feature.index.template;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.index.adapter.FunctionAdapter;
import com.baidu.yiju.app.feature.index.entity.IndexEntity;
import com.baidu.yiju.app.feature.index.wigdet.OperationRecyclerView;

import org.json.JSONObject;

public class OperationFactory extends FeedTemplateFactory {

    /**
     * Number of grid columns the item takes, returned by OperationModel.getSpanSize.
     */
    public static final int SPAN_SIZE = 2;

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // The layout is inflated with a null root, so the layout_* attributes on its root view are
        // not applied here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.opertion_index_view, null);
        return new OperationHolder(view);
    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        OperationModel model = new OperationModel();
        // The cast assumes the container passes a JSONObject; any other type throws
        // ClassCastException out of createModel.
        model.loadFromJson((JSONObject) data);
        return model;
    }

    private class OperationModel extends FeedModel {

        public IndexEntity mEntity;

        public OperationModel() {
            super(IndexStyle.ITEM_OPERATION);
        }

        public void loadFromJson(JSONObject jsonObject) {
            mEntity = IndexEntity.parseOperationData(jsonObject);
        }

        @Override
        public int getSpanSize() {
            return SPAN_SIZE;
        }
    }

    private static class OperationHolder extends FeedViewHolder {

        private OperationRecyclerView mRecyclerView;

        private OperationModel mModel;

        private FunctionAdapter mFunctionAdapter;

        public OperationHolder(View itemView) {
            super(itemView);

            mRecyclerView =   itemView.findViewById(R.id.operation_recycler);

            // Horizontal and not reversed, so entries run left to right and scroll sideways inside
            // the vertical feed.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

            mFunctionAdapter = new FunctionAdapter(itemView.getContext());

            mRecyclerView.setAdapter(mFunctionAdapter);

        }

        @Override
        public void bind(FeedModel feedModel) {
            mModel = (OperationModel) feedModel;

            // Each bind hands the newly bound model's list to the one adapter made in the
            // constructor.
            mFunctionAdapter.setData(mModel.mEntity.operationList);

        }
    }
}
