/*
 * Single-entry registry: key 2 maps to a MeetContentFactory tagged with TAG_MEET.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.news.template.factory.MeetContentFactory;

public class MeetStyle extends SparseArray<FeedTemplateFactory>  {
    public final static int ITEM_MEET_HEAD = 0;
    public final static int ITEM_MEET_CONTENT = 2;
    // 录屏页面
    public final static int TAG_RECORD = 1;
    // 面基页面
    public final static int TAG_MEET = 2;
    // 面基Tab
    public final static int TAG_TAB_MEET = 3;

    /**
     * The tag is set before the factory is registered, so the factory already carries TAG_MEET
     * whenever this registry hands it out.
     */
    public MeetStyle() {
        MeetContentFactory factory = new MeetContentFactory();
        factory.setTag(TAG_MEET);
        put(ITEM_MEET_CONTENT, factory);
    }
}
