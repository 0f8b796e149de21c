package com.syroren.im.model.kick;

/**
 * Stands in for the HMR SDK's kinds of kick-out, in wire order.
 */
public enum KickOffEnum {
    KICK,
    LOGIN_ELSEWHERE,
    BANNED
}
