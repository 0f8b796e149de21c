/*
 * Single-entry registry: view type 0 maps to a RecommendGameFriendFactory, built fresh for each
 * instance of this style.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.news.template.factory.RecommendGameFriendFactory;

public class RecommendGameFriendStyle extends SparseArray<FeedTemplateFactory> {
    public final static int ITEM_RECOMMEND_CONTENT = 0;

    public RecommendGameFriendStyle() {
        put(ITEM_RECOMMEND_CONTENT, new RecommendGameFriendFactory());
    }
}
