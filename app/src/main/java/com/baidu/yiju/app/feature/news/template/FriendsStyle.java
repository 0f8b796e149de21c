/*
 * Maps friend-list view types to factories. The constructor registers key 1 for title rows and key
 * 2 for friend rows, and each instance creates its own factories.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.news.template.factory.FriendsFactory;
import com.baidu.yiju.app.feature.news.template.factory.FriendsTitleFactory;

public class FriendsStyle extends SparseArray<FeedTemplateFactory> {
    public final static int ITEM_NEW_FRIEND = 0;
    public final static int ITEM_TITLE = 1;
    public final static int ITEM_FRIENDS = 2;

    public FriendsStyle() {
        put(ITEM_TITLE, new FriendsTitleFactory());
        put(ITEM_FRIENDS, new FriendsFactory());
    }
}
