package com.syroren.im.chatroom.model.attribute;

/**
 * Stands in for the HMR SDK's the options of a change of room attributes.
 */
public class ChatRoomAttributeOptions {
}
