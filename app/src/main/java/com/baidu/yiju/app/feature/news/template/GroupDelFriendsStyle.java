/*
 * View-type registry for removing friends from a group: key 1 builds title rows and key 2 builds
 * friend rows. The friend factory is bound to the group id given at construction.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.news.template.factory.GroupDelFriendsFactory;
import com.baidu.yiju.app.feature.news.template.factory.GroupDelFriendsTitleFactory;

public class GroupDelFriendsStyle extends SparseArray<FeedTemplateFactory> {
    public final static int ITEM_TITLE = 1;
    public final static int ITEM_FRIENDS = 2;

    public GroupDelFriendsStyle(String groupId) {
        put(ITEM_TITLE, new GroupDelFriendsTitleFactory());
        put(ITEM_FRIENDS, new GroupDelFriendsFactory(groupId));
    }
}
