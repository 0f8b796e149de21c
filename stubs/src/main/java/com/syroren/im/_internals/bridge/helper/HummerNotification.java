package com.syroren.im._internals.bridge.helper;

import com.syroren.im.Error;
import com.syroren.im._internals.bridge.marshall.Marshallable;
import com.syroren.im.model.chat.Content;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.chat.contents.Text;
import com.syroren.im.model.id.User;

import java.util.Map;

/**
 * Stands in for the HMR SDK's decoded chat notifications. Peer-to-peer messages travel as: state,
 * detail, state text, uuid, time, sender, receiver, content type, content data, app extra and the
 * key/value extra.
 */
public final class HummerNotification {

    /** Writes a peer-to-peer message in the layout {@link #readMessage} reads. */
    static void writeMessage(Marshallable m, int state, Error error, String uuid, long timestamp, long from,
            long to, int contentType, String data, String appExtra, Map<String, String> kvExtra) {
        m.pushInt(state).pushInt(error == null ? 0 : error.code).pushString16UTF8(error == null ? "" : error.desc);
        m.pushString16UTF8(uuid).pushInt64(timestamp);
        m.pushString16UTF8("user_" + from).pushString16UTF8("user_" + to);
        m.pushInt(contentType).pushString32(data, "utf-8");
        m.pushString16UTF8(appExtra).pushMap(kvExtra);
    }

    static Message readMessage(Marshallable m) {
        Message message = new Message();
        int state = m.popInt();
        int detail = m.popInt();
        message.setState(Message.buildSate(state, detail, m.popString16UTF8()));
        message.setUuid(m.popString16UTF8());
        message.setTimestamp(m.popInt64());
        message.setSender(new User(userId(m.popString16UTF8())));
        message.setReceiver(new User(userId(m.popString16UTF8())));
        int contentType = m.popInt();
        String data = m.popString32("utf-8");
        Content.Codec codec = Content.codecOf(contentType);
        message.setContent(codec == null ? new Text(data) : codec.decode(data));
        message.setAppExtra(m.popString16UTF8());
        message.setKvExtra(m.popMap(String.class, String.class));
        return message;
    }

    private static long userId(String text) {
        try {
            return Long.parseLong(text.replace("user_", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static class OnSendMessage {
        private final long requestId;
        private final int code;
        private final String desc;
        private final Message message;

        public OnSendMessage(long requestId, int code, String desc, Message message) {
            this.requestId = requestId;
            this.code = code;
            this.desc = desc;
            this.message = message;
        }

        public long getRequestId() {
            return requestId;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    public static class OnMessage {
        private final Message message;
        private final int msgType;
        private final long userId;
        private final long roomId;
        private final String data;

        public OnMessage(Message message, int msgType, long userId, long roomId, String data) {
            this.message = message;
            this.msgType = msgType;
            this.userId = userId;
            this.roomId = roomId;
            this.data = data;
        }

        public Message getMessage() {
            return message;
        }

        public int getMsgType() {
            return msgType;
        }

        public long getUserId() {
            return userId;
        }

        public long getRoomId() {
            return roomId;
        }

        public String getData() {
            return data;
        }
    }

    public static class OnMessageStateUpdated {
        private final long requestId;
        private final Message message;

        OnMessageStateUpdated(long requestId, Message message) {
            this.requestId = requestId;
            this.message = message;
        }

        public long getRequestId() {
            return requestId;
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class OnMessageReceived {
        private final Message message;

        OnMessageReceived(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    public static class OnMessagePrepareProgress {
        private final Message message;

        OnMessagePrepareProgress(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }

    /** 307: request id, then the message. */
    public static class NotifyOnMessageStateUpdated extends Marshallable {
        private OnMessageStateUpdated notification;

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            long requestId = popInt64();
            notification = new OnMessageStateUpdated(requestId, readMessage(this));
        }

        public OnMessageStateUpdated get() {
            return notification;
        }
    }

    /** 309: the message. */
    public static class NotifyOnMessageReceived extends Marshallable {
        private OnMessageReceived notification;

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new OnMessageReceived(readMessage(this));
        }

        public OnMessageReceived get() {
            return notification;
        }
    }

    /** 308: the message. */
    public static class NotifyOnMessagePrepareProgress extends Marshallable {
        private OnMessagePrepareProgress notification;

        @Override
        public void unmarshall(byte[] data) {
            super.unmarshall(data);
            notification = new OnMessagePrepareProgress(readMessage(this));
        }

        public OnMessagePrepareProgress get() {
            return notification;
        }
    }
}
