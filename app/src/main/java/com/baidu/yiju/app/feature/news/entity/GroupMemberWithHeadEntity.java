/*
 * Plain holder pairing a group member with its uk and head URL.
 */
package com.baidu.yiju.app.feature.news.entity;

import com.baidu.android.imsdk.group.GroupMember;

public class GroupMemberWithHeadEntity {
    public String mUk;
    public String mHeadUrl;
    public GroupMember mGroupMember;
}
