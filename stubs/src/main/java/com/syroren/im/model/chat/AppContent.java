package com.syroren.im.model.chat;

/**
 * Stands in for the HMR SDK's application-defined content: a type and raw bytes.
 */
public class AppContent extends Content {
    public final int type;
    public final byte[] data;

    public AppContent(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
