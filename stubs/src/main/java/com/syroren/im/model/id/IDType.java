package com.syroren.im.model.id;

/**
 * Stands in for the HMR SDK's kinds of ids, as IDFactory extensions tell them.
 */
public enum IDType {
    USER,
    CHAT_ROOM
}
