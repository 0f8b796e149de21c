/*
 * Supplies a fixed title row for the meet feed. The layout is inflated, createModel returns no
 * model, and bind writes nothing, so the row shows only what item_meet_title holds.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;

public class MeetTitleFactory extends FeedTemplateFactory{
    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new MeetTitleHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_title,parent,false));
    }

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        // Returns null for any rawData without reading it.
        return null;
    }

    public class MeetTitleHodler extends FeedViewHolder{
        TextView  titleTextView;
        public MeetTitleHodler(View itemView) {
            super(itemView);
            // The view is looked up, but nothing in this class sets its text.
            titleTextView = (TextView) itemView.findViewById(R.id.text_item_meet_title);
        }

        @Override
        public void bind(FeedModel feedModel) {
        }
    }
}
