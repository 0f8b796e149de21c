package com.syroren.im.model.id;

/**
 * Stands in for the HMR SDK's chat room id.
 */
public class ChatRoom extends Identifiable {
    private final long id;

    public ChatRoom(long id) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public boolean valid() {
        return id > 0;
    }

    @Override
    public String toString() {
        return "ChatRoom{" + id + "}";
    }
}
