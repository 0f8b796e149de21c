package com.syroren.im.model.chat.states;

import com.syroren.im.Error;
import com.syroren.im.model.chat.Message;

/**
 * Stands in for the HMR SDK's message state of a failed send.
 */
public class Failed implements Message.State {
    public final Error error;

    public Failed(Error error) {
        this.error = error;
    }
}
