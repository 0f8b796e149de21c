package com.syroren.im._internals.bridge.helper;

import com.syroren.im.Error;
import com.syroren.im.ErrorEnum;
import com.syroren.im._internals.ChatServiceImpl;
import com.syroren.im._internals.bridge.marshall.Marshallable;
import com.syroren.im.model.chat.Content;
import com.syroren.im.model.chat.Message;
import com.syroren.im.model.chat.MessageOptions;
import com.syroren.im.model.id.User;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.chat.RoomServer;

/**
 * Stands in for the HMR SDK's native engine bridge: sends messages to the chat-room server (the
 * in-process stubserver.chat.RoomServer) and turns what the server pushes into the engine's
 * notifications (type and payload) for the registered listeners, the services of the SDK.
 */
public final class HummerNative {

    public interface NotificationListener {
        void handleNotify(int type, byte[] data);
    }

    private static final List<NotificationListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void registerNotificationListener(NotificationListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    /** Hands a notification of the engine to the listeners. */
    public static void deliver(int type, Marshallable payload) {
        byte[] data = payload.marshall();
        for (NotificationListener listener : LISTENERS) {
            listener.handleNotify(type, data);
        }
    }

    /** The description of a result code. */
    public static String desc(int code) {
        for (ErrorEnum error : ErrorEnum.values()) {
            if (error.getCode() == code) {
                return error.getDesc();
            }
        }
        return "error " + code;
    }

    /** Sends a chat-room message; the result comes back as notification 301. */
    public static void sendMessage(long requestId, ChatServiceImpl.MessagePacket packet) {
        int code;
        if (packet == null) {
            code = ErrorEnum.INVALID_PARAMETER.getCode();
        } else if (HummerEngine.me() == 0) {
            code = ErrorEnum.UNINITIALIZED_EXCEPTION.getCode();
        } else {
            code = RoomServer.get().send(HummerEngine.me(), packet.getRoomId(), packet.getMsgType(),
                    packet.getUserId(), packet.getData(), packet.getExtra(), packet.getKvExtra());
        }
        Marshallable m = new Marshallable();
        m.pushInt64(requestId).pushInt(code).pushString16UTF8(desc(code));
        m.pushInt(code == 0 ? Message.STATE_ARCHIVED : Message.STATE_FAILED).pushInt(code).pushString16UTF8("");
        m.pushString16UTF8("").pushInt64(System.currentTimeMillis());
        m.pushString16UTF8("user_" + HummerEngine.me());
        m.pushString16UTF8(packet == null ? "" : ChatServiceImpl.CHAT_ROOM_RECEIVER_PREFIX + packet.getRoomId());
        m.pushString32(packet == null ? "" : packet.getData(), "utf-8");
        m.pushString16(packet == null ? "" : type(packet.getMsgType()));
        m.pushString16("");
        deliver(301, m);
    }

    private static String type(int msgType) {
        return msgType == ChatServiceImpl.MessagePacket.MSG_TYPE_TEXT
                ? ChatServiceImpl.MSG_TYPE_CHAT_ROOM_TEXT : ChatServiceImpl.MSG_TYPE_CHAT_ROOM_SIGNAL;
    }

    /** Sends a message to a user; its states come back as notification 307. */
    public static void sendMessage(long requestId, Message message, MessageOptions options) {
        Content.Codec codec = Content.codecOf(message.getContent());
        long me = HummerEngine.me();
        int code;
        if (codec == null) {
            code = ErrorEnum.INVALID_PARAMETER.getCode();
        } else if (me == 0) {
            code = ErrorEnum.UNINITIALIZED_EXCEPTION.getCode();
        } else {
            code = RoomServer.get().sendP2P(me, message.getReceiver().getId(), codec.type(),
                    codec.encode(message.getContent()), message.getAppExtra(), message.getKvExtra());
        }
        message.setSender(new User(me));
        Marshallable m = new Marshallable();
        m.pushInt64(requestId);
        HummerNotification.writeMessage(m, code == 0 ? Message.STATE_ARCHIVED : Message.STATE_FAILED,
                code == 0 ? null : new Error(code, desc(code)), message.getUuid(), System.currentTimeMillis(), me,
                message.getReceiver().getId(), codec == null ? 0 : codec.type(),
                codec == null ? "" : codec.encode(message.getContent()), message.getAppExtra(), message.getKvExtra());
        deliver(307, m);
    }

    /** The engine's end of the server connection. */
    static final RoomServer.Client CLIENT = new RoomServer.Client() {
        @Override
        public void onMessage(RoomServer.RoomMessage message) {
            Marshallable m = new Marshallable();
            if (message.roomId == 0) {
                HummerNotification.writeMessage(m, Message.STATE_ARCHIVED, null, message.uuid, message.timestamp,
                        message.fromUid, message.toUid, message.msgType, message.data, message.extra,
                        message.kvExtra);
                deliver(309, m);
                HummerEngine.onP2PMessage(message);
                return;
            }
            m.pushInt(Message.STATE_ARCHIVED).pushInt(0).pushString16UTF8("");
            m.pushString16UTF8(message.uuid).pushInt64(message.timestamp);
            m.pushString16UTF8(ChatServiceImpl.CHAT_ROOM_SENDER_PREFIX + message.fromUid);
            m.pushString16UTF8(message.msgType == RoomServer.UNICAST
                    ? ChatServiceImpl.CHAT_ROOM_USER_RECEIVER_PREFIX + message.toUid
                    : ChatServiceImpl.CHAT_ROOM_RECEIVER_PREFIX + message.roomId);
            m.pushString32(message.data, "utf-8");
            m.pushString16(type(message.msgType));
            m.pushString16UTF8(message.extra).pushMap(message.kvExtra);
            m.pushInt(message.msgType).pushInt64(message.toUid).pushInt((int) message.roomId);
            deliver(305, m);
        }

        @Override
        public void onMembersJoined(long roomId, List<Long> uids) {
            deliver(519, members(roomId, uids));
        }

        @Override
        public void onMembersLeft(long roomId, List<Long> uids) {
            deliver(521, members(roomId, uids));
        }

        private Marshallable members(long roomId, List<Long> uids) {
            Marshallable m = new Marshallable().pushInt((int) roomId).pushInt(uids.size());
            for (long uid : uids) {
                m.pushInt64(uid);
            }
            return m;
        }

        @Override
        public void onMemberCount(long roomId, int count) {
            deliver(522, new Marshallable().pushInt((int) roomId).pushInt(count));
        }

        @Override
        public void onMembersKicked(long roomId, long operator, List<Long> uids, String reason) {
            Marshallable m = new Marshallable().pushInt((int) roomId).pushInt64(operator).pushInt(uids.size());
            for (long uid : uids) {
                m.pushInt64(uid);
            }
            deliver(523, m.pushString16UTF8(reason).pushInt(0));
        }

        @Override
        public void onKicked(long roomId, Map<String, String> extra) {
            deliver(531, new Marshallable().pushInt((int) roomId).pushInt64(HummerEngine.me()).pushInt(0)
                    .pushMap(extra));
        }

        @Override
        public void onRole(long roomId, String role, long operator, long uid, boolean added) {
            deliver(added ? 524 : 525, new Marshallable().pushInt((int) roomId).pushString16UTF8(role)
                    .pushInt64(operator).pushInt64(uid));
        }

        @Override
        public void onMuted(long roomId, long operator, Set<Long> uids, String reason, boolean muted) {
            Marshallable m = new Marshallable().pushInt((int) roomId).pushInt64(operator).pushInt(uids.size());
            for (long uid : uids) {
                m.pushInt64(uid);
            }
            deliver(muted ? 526 : 527, m.pushString16UTF8(reason));
        }

        @Override
        public void onUserInfo(long roomId, long uid, Map<String, String> info, int kind) {
            deliver(kind, new Marshallable().pushInt((int) roomId).pushInt64(uid).pushMap(info));
        }

        @Override
        public void onBasicInfo(long roomId, long operator, Map<String, String> props, boolean dismissed) {
            deliver(dismissed ? 409 : 410, new Marshallable().pushInt((int) roomId).pushInt64(operator)
                    .pushMap(props).pushInt64(System.currentTimeMillis()));
        }

        @Override
        public void onExtraAttributes(long roomId, long operator, Map<String, String> attributes, int kind) {
            deliver(kind, new Marshallable().pushInt((int) roomId).pushMap(attributes).pushInt64(operator)
                    .pushInt64(System.currentTimeMillis()));
        }

        @Override
        public void onKickedOff(int code, String reason) {
            HummerEngine.onKickedOff(code, reason);
        }
    };
}
