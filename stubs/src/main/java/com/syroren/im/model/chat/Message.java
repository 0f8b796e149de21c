/*
 * A mutable message holder: new messages start in Init state with a random UUID, buildSate maps
 * the wire ints 0, 1 and 2 to state objects (any other value gives Init), and getTarget returns a
 * chat-room receiver, else whichever of sender and receiver is not the current user.
 */
package com.syroren.im.model.chat;

import com.syroren.im.Error;
import com.syroren.im.model.chat.states.Archived;
import com.syroren.im.model.chat.states.Failed;
import com.syroren.im.model.chat.states.Init;
import com.syroren.im.model.chat.store.MessageStoreStrategy;
import com.syroren.im.model.id.ChatRoom;
import com.syroren.im.model.id.Identifiable;

import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the HMR SDK's message: sender, receiver (a user or a chat room), content and
 * state.
 */
public class Message {
    /** Wire values of the states. */
    public static final int STATE_INIT = 0;
    public static final int STATE_ARCHIVED = 1;
    public static final int STATE_FAILED = 2;

    public interface State {
    }

    private Identifiable sender;
    private Identifiable receiver;
    private Content content;
    private State state = new Init();
    private String uuid = UUID.randomUUID().toString();
    private long timestamp;
    private String appExtra;
    private Map<String, String> kvExtra;
    private MessageStoreStrategy storeStrategy;

    public Message() {
    }

    public Message(Identifiable receiver, Content content) {
        this.receiver = receiver;
        this.content = content;
    }

    public Message(Identifiable receiver, Content content, MessageStoreStrategy storeStrategy) {
        this(receiver, content);
        this.storeStrategy = storeStrategy;
    }

    /** The state of a wire value: detail and extra are the error code and text of a failure. */
    public static State buildSate(int type, int detail, String extra) {
        if (type == STATE_ARCHIVED) {
            return new Archived();
        }
        if (type == STATE_FAILED) {
            return new Failed(new Error(detail, extra));
        }
        return new Init();
    }

    /** The conversation the message belongs to: its chat room, else the other user. */
    public Identifiable getTarget() {
        if (receiver instanceof ChatRoom || sender == null) {
            return receiver;
        }
        return com.syroren.im.HMR.isMe(sender) ? receiver : sender;
    }

    public Identifiable getSender() {
        return sender;
    }

    public void setSender(Identifiable sender) {
        this.sender = sender;
    }

    public Identifiable getReceiver() {
        return receiver;
    }

    public void setReceiver(Identifiable receiver) {
        this.receiver = receiver;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAppExtra() {
        return appExtra;
    }

    public void setAppExtra(String appExtra) {
        this.appExtra = appExtra;
    }

    public Map<String, String> getKvExtra() {
        return kvExtra;
    }

    public void setKvExtra(Map<String, String> kvExtra) {
        this.kvExtra = kvExtra;
    }

    public MessageStoreStrategy getStoreStrategy() {
        return storeStrategy;
    }

    public void setStoreStrategy(MessageStoreStrategy storeStrategy) {
        this.storeStrategy = storeStrategy;
    }

    @Override
    public String toString() {
        return "Message{" + uuid + ", " + sender + " -> " + receiver + ", " + content + "}";
    }
}
