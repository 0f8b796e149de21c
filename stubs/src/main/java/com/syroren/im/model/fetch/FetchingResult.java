package com.syroren.im.model.fetch;

import com.syroren.im.model.chat.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the HMR SDK's result of a history fetch.
 */
public class FetchingResult {
    private boolean hasMore;
    private List<Message> messages = new ArrayList<>();

    public FetchingResult setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        return this;
    }

    public FetchingResult setMessages(List<Message> messages) {
        this.messages = messages;
        return this;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
