package com.syroren.im.model.message;

/**
 * Stands in for the HMR SDK's peer-to-peer text message.
 */
public class TextMessage extends BaseMessage {
    private final String text;

    public TextMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
