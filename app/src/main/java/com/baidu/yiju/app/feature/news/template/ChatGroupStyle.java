/*
 * Maps the two group-chat classification view types to their factories: key 0 builds title items
 * with GroupClassifyTitleFactory and key 1 builds content items with GroupClassifyFactory. Each
 * instance creates its own factories.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.news.template.factory.GroupClassifyFactory;
import com.baidu.yiju.app.feature.news.template.factory.GroupClassifyTitleFactory;

/**
 * 群聊分类style
 */
public class ChatGroupStyle extends SparseArray<FeedTemplateFactory> {
    public final static int ITEM_GROUP_CLASSIFY_TITLE = 0;
    public final static int ITEM_GROUP_CLASSIFY_CONTENT = 1;

    public ChatGroupStyle() {
        put(ITEM_GROUP_CLASSIFY_TITLE, new GroupClassifyTitleFactory());
        put(ITEM_GROUP_CLASSIFY_CONTENT, new GroupClassifyFactory());
    }
}
