/*
 * Selects chat messages to remove, either by Message objects, by uuid strings, or all of them when
 * both collections are null. Each setter replaces only its own collection and leaves the other one
 * as it is.
 */
package com.syroren.im.model.chat.store;

import com.syroren.im.model.chat.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class RemovingClauses {
    public List<Message> messages = new ArrayList<>();
    public Set<String> uuids = new HashSet<>();

    public RemovingClauses setOne(Message message) {
        messages = new ArrayList<>();
        messages.add(message);
        return this;
    }

    public RemovingClauses setOne(String uuid) {
        uuids = new HashSet<>();
        uuids.add(uuid);
        return this;
    }

    /**
     * Copies the given set into a new list, so later changes to the caller's set are not seen
     * here.
     */
    public RemovingClauses setSome(Set<Message> messages) {
        this.messages = new ArrayList<>(messages);
        return this;
    }

    public RemovingClauses setSomeUuids(Set<String> uuids) {
        this.uuids = new HashSet<>(uuids);
        return this;
    }

    public RemovingClauses setClearAll() {
        messages = null;
        uuids = null;
        return this;
    }

    @Override
    public String toString() {
        String ret = "";
        if (messages == null && uuids == null) {
            ret += "All";
        } else if (messages.size() + uuids.size() == 1) {
            ret += "One";
        } else {
            ret += "Some";
        }
        return "RemovingClauses{" + ret;
    }
}
