package com.syroren.im.model.message;

/**
 * Stands in for the HMR SDK's peer-to-peer message.
 */
public abstract class BaseMessage {
}
