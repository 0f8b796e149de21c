/*
 * Maps group-member list view types to factories: key 0 builds the header item with
 * GroupMemberHeadFactory and key 1 builds each member entry with GroupMemberContentFactory.
 */
package com.baidu.yiju.app.feature.news.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.news.template.factory.GroupMemberContentFactory;
import com.baidu.yiju.app.feature.news.template.factory.GroupMemberHeadFactory;

public class GroupMemberStyle extends SparseArray<FeedTemplateFactory> {
    public final static int ITEM_GROUP_MEMBER_HEAD = 0;
    public final static int ITEM_GROUP_MEMBER_CONTENT = 1;

    public GroupMemberStyle() {
        put(ITEM_GROUP_MEMBER_HEAD, new GroupMemberHeadFactory());
        put(ITEM_GROUP_MEMBER_CONTENT, new GroupMemberContentFactory());
    }
}
