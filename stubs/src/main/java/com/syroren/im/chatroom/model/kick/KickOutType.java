package com.syroren.im.chatroom.model.kick;

/**
 * Stands in for the HMR SDK's reasons why a user left a chat room by force, in wire order.
 */
public enum KickOutType {
    KICKED,
    BANNED,
    ROOM_DISMISSED;

    public static KickOutType of(int value) {
        return value >= 0 && value < values().length ? values()[value] : KICKED;
    }
}
