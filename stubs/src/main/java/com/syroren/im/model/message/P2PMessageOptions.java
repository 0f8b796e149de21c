package com.syroren.im.model.message;

/**
 * Stands in for the HMR SDK's options of a peer-to-peer message.
 */
public class P2PMessageOptions {
}
