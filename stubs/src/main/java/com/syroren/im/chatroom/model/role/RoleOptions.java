package com.syroren.im.chatroom.model.role;

/**
 * Stands in for the HMR SDK's the options of a role change.
 */
public class RoleOptions {
}
