/*
 * Maps each record-list view type to the factory that builds its rows, registering the head,
 * content, empty and hidden load-more factories when constructed.
 */
package com.baidu.yiju.app.feature.my.model;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.template.GoneLoadMoreFactory;
import com.baidu.yiju.app.feature.news.template.factory.MeetContentFactory;

public class RecordStyle extends SparseArray<FeedTemplateFactory> {

    public final static int ITEM_RECORD_HEAD = 0;
    /**
     * ITEM_MEET_TITLE is never used as a key here. It is only set as the content factory's tag, so
     * type 1 has no factory of its own.
     */
    public final static int ITEM_MEET_TITLE = 1;
    public final static int ITEM_RECORD_CONTENT = 2;
    public final static int ITEM_RECORD_EMPTY = 3;

    public RecordStyle(){
        put(ITEM_RECORD_HEAD,new RecordHeadFactory());
        MeetContentFactory mMeetContentFactory = new MeetContentFactory();
        mMeetContentFactory.setTag(ITEM_MEET_TITLE);
        put(ITEM_RECORD_CONTENT,mMeetContentFactory);
        put(ITEM_RECORD_EMPTY,new RecordEmptyFactory());
        // -2: load-more footer style that stays hidden
        put(-2,new GoneLoadMoreFactory());
    }
}
