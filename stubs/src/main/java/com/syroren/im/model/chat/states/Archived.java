package com.syroren.im.model.chat.states;

import com.syroren.im.model.chat.Message;

/**
 * Stands in for the HMR SDK's message state after it was sent or received.
 */
public class Archived implements Message.State {
}
