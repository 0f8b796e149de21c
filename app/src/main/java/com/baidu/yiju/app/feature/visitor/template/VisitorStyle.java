/*
 * Maps the single visitor view type to a VisitorRecordFactory built with the list type, for the
 * feed container's registry.
 */
package com.baidu.yiju.app.feature.visitor.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;

public class VisitorStyle extends SparseArray<FeedTemplateFactory> {

    public static final int VIEWTYPE_VISITOR = 1;

    public VisitorStyle(int type) {
        put(VIEWTYPE_VISITOR, new VisitorRecordFactory(type));
    }
}
