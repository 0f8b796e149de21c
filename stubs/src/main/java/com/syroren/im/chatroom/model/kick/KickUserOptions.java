package com.syroren.im.chatroom.model.kick;

/**
 * Stands in for the HMR SDK's the options of a kick.
 */
public class KickUserOptions {
}
