/*
 * A mutable filter that describes which stored chat messages to fetch. It holds a limit, an anchor
 * message or timestamp, a uuid, a set of senders and a set of message types. Fields are boxed or
 * collection types, and null means the constraint is not set. Every setter except setMsgTypes
 * returns this, so calls can be chained.
 */
package com.syroren.im.model.chat.store;

import android.text.TextUtils;

import com.syroren.im.model.chat.Message;
import com.syroren.im.model.id.Identifiable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class FetchingClauses {
    /**
     * Integer rather than int, so null (no limit) can be told apart from zero.
     */
    private Integer limit;
    private Message beforeMessage;
    private Long beforeTimestamp;
    private String uuid;
    private Set<Identifiable> senders;
    private Set<Integer> msgTypes;

    public FetchingClauses setLimit(Integer limit) {
        this.limit = limit;
        return this;
    }

    public Integer getLimit() {
        return limit;
    }

    public FetchingClauses setBeforeMessage(Message beforeMessage) {
        this.beforeMessage = beforeMessage;
        return this;
    }

    public Message getBeforeMessage() {
        return beforeMessage;
    }

    public FetchingClauses setBeforeTimestamp(Long timestamp) {
        this.beforeTimestamp = timestamp;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public FetchingClauses setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public Long getBeforeTimestamp() {
        return beforeTimestamp;
    }

    public FetchingClauses setSenders(Set<Identifiable> senders) {
        this.senders = senders;
        return this;
    }

    public Set<Identifiable> getSenders() {
        return senders;
    }

    public Set<Integer> getMsgTypes() {
        return msgTypes;
    }

    /**
     * Returns void, so this call cannot sit in the middle of a setter chain.
     */
    public void setMsgTypes(Set<Integer> msgTypes) {
        this.msgTypes = msgTypes;
    }

    @Override
    public String toString() {
        String str = "";
        // The text is "All" whenever limit and beforeMessage are both null, even if a timestamp,
        // senders or types are set.
        if (limit == null && beforeMessage == null) {
            str += "All";
        } else {
            // Example: with limit 20 and beforeTimestamp 1000, the parts are "limit: 20" and
            // "beforeTime: 1000", giving "FetchingClauses{limit: 20, beforeTime: 1000}". uuid is
            // never printed, and senders appear only as a count.
            List<String> ret = new ArrayList<>();
            if (beforeMessage != null) {
                ret.add("before: " + beforeMessage);
            }
            if (limit != null) {
                ret.add("limit: " + limit);
            }
            if (beforeTimestamp != null) {
                ret.add("beforeTime: " + beforeTimestamp);
            }
            if (senders != null) {
                ret.add("senders" + ".size: " + senders.size());
            }
            if (msgTypes != null) {
                ret.add("msgTypes: " + msgTypes);
            }

            str = TextUtils.join(", ", ret);
        }
        str += "}";
        return "FetchingClauses{" + str;
    }
}
