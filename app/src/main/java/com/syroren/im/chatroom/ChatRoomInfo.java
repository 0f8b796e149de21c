/*
 * Holder for four string fields of a room, set once in the constructor and read through getters;
 * BasicInfoType names the same four fields so they can serve as keys in a change map.
 */
package com.syroren.im.chatroom;

public final class ChatRoomInfo {
    public enum BasicInfoType { Name, Description, Bulletin, AppExtra }

    private final String name;
    private final String description;

    private final String bulletin;
    private final String appExtra;

    public String getName() { return this.name; }

    public String getDescription() {
        return this.description;
    }

    public String getBulletin() {
        return this.bulletin;
    }

    public String getAppExtra() {
        return this.appExtra;
    }

    /**
     * No argument is checked, so any field may be null and its getter then returns null.
     */
    public ChatRoomInfo(String name, String description, String bulletin, String appExtra) {
        this.name = name;
        this.description = description;
        this.bulletin = bulletin;
        this.appExtra = appExtra;
    }
}
