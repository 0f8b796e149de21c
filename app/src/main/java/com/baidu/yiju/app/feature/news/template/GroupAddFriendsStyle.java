/*
 * View-type registry for choosing friends to add to a group: key 1 gets a title factory and key 2
 * a friend factory. The group id, member list and selection listener passed in go only to the
 * friend factory. Because that factory is bound to one group, each group needs its own instance of
 * this registry.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.android.imsdk.group.GroupMember;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.news.template.factory.GroupAddFriendsFactory;
import com.baidu.yiju.app.feature.news.template.factory.GroupAddFriendsTitleFactory;

import java.util.ArrayList;

public class GroupAddFriendsStyle extends SparseArray<FeedTemplateFactory> {

    public final static int ITEM_TITLE = 1;
    public final static int ITEM_FRIENDS = 2;

    public GroupAddFriendsStyle(String groupId, ArrayList<GroupMember> groupMemberList, GroupAddFriendsFactory.OnSelectFriendItemListener itemListener) {
        put(ITEM_TITLE, new GroupAddFriendsTitleFactory());
        put(ITEM_FRIENDS, new GroupAddFriendsFactory(groupId, groupMemberList, itemListener));
    }
}
