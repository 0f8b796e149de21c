/*
 * Holds one group member's fields; only bduid and role can be read back, and only name and
 * portrait can be changed.
 */
package com.baidu.android.imsdk.group;

/**
 * Stands in for the IM SDK's group member; role 1 is the owner, 0 a member.
 */
public class GroupMember {
    private String groupId;
    private long uk;
    private String name;
    private long bduid;
    private int role;
    private long joinTime;
    private String portrait = "";

    public GroupMember(long bduid, String name, int role) {
        this.bduid = bduid;
        this.name = name;
        this.role = role;
    }

    public GroupMember(String groupId, long uk, String name, long bduid, int role, long joinTime) {
        this.groupId = groupId;
        this.uk = uk;
        this.name = name;
        this.bduid = bduid;
        this.role = role;
        this.joinTime = joinTime;
    }

    public long getBduid() {
        return bduid;
    }

    public int getRole() {
        return role;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
