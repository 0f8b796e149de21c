/*
 * Single-entry registry for friend search results: view type 0 maps to a SearchFriendsFactory
 * created for each instance.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.news.template.factory.SearchFriendsFactory;

public class SearchFriendsStyle extends SparseArray<FeedTemplateFactory> {
    public final static int ITEM_SEARCH_FRIEND_RESULT = 0;


    public SearchFriendsStyle() {
        put(ITEM_SEARCH_FRIEND_RESULT, new SearchFriendsFactory());
    }
}
