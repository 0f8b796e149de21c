package com.syroren.im.model.chat.states;

import com.syroren.im.model.chat.Message;

/**
 * Stands in for the HMR SDK's message state before sending.
 */
public class Init implements Message.State {
}
