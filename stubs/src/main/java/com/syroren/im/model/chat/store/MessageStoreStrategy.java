package com.syroren.im.model.chat.store;

/**
 * Stands in for the HMR SDK's store strategy of a message (the default keeps it).
 */
public class MessageStoreStrategy {
}
