/*
 * Supplies a fixed row with no data: createModel ignores its input and returns null, and
 * createViewHolder inflates item_meet_head into a MeetHeadHolder.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;

public class MeetHeadFactory extends FeedTemplateFactory {
    @Override
    public FeedModel createModel(Object data) throws Exception {
        return null;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        MeetHeadHolder meetHeadHolder = new MeetHeadHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_head, null));
        return meetHeadHolder;
    }

    public class MeetHeadHolder extends FeedViewHolder {

        public MeetHeadHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(FeedModel model) {
        }
    }
}
