/*
 * Pairs an icon resource id with a display name for one room-management option.
 */
package com.baidu.yiju.app.feature.audioroom.entity;

public class RoomManageEntity {

    public RoomManageEntity(int icon, String name) {
        iconRes = icon;
        this.name = name;
    }
    public int iconRes;
    public String name;
}
