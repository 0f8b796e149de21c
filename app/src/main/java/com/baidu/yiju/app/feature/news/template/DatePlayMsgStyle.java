/*
 * Registry with a single view type: key 1 resolves to a DatePlayMsgFactory created for each
 * instance.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.news.template.factory.DatePlayMsgFactory;

public class DatePlayMsgStyle extends SparseArray<FeedTemplateFactory> {
    public final static int VIEWTYPE_DATE_PLAY = 1;
    public DatePlayMsgStyle() {
        put(VIEWTYPE_DATE_PLAY, new DatePlayMsgFactory());
    }
}
