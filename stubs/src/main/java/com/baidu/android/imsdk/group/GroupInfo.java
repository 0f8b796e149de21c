package com.baidu.android.imsdk.group;

/**
 * Stands in for the IM SDK's group info, as the signed-in member sees it.
 */
public class GroupInfo {
    private final String groupId;
    private final String groupName;
    private final String headUrl;
    private final int num;
    private final int disturb;

    public GroupInfo(String groupId, String groupName, String headUrl, int num, int disturb) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.headUrl = headUrl;
        this.num = num;
        this.disturb = disturb;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    /** Number of members. */
    public int getNum() {
        return num;
    }

    /** 0 when the group's messages are not muted. */
    public int getDisturb() {
        return disturb;
    }
}
