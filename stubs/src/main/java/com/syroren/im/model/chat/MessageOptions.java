package com.syroren.im.model.chat;

/**
 * Stands in for the HMR SDK's sending options of a message.
 */
public class MessageOptions {
}
