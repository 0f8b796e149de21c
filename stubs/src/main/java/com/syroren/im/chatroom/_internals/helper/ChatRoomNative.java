package com.syroren.im.chatroom._internals.helper;

import com.syroren.im.ErrorEnum;
import com.syroren.im._internals.bridge.marshall.Marshallable;
import com.syroren.im._internals.bridge.helper.HummerNative;
import com.syroren.im.chatroom.ChatRoomInfo;
import com.syroren.im.chatroom.ChatRoomService;
import com.syroren.im.chatroom.model.attribute.ChatRoomAttributeOptions;
import com.syroren.im.chatroom.model.attribute.RoomBasicAttributesOptions;
import com.syroren.im.chatroom.model.kick.KickUserOptions;
import com.syroren.im.model.fetch.FetchingParams;
import com.syroren.im.model.id.ChatRoom;
import com.syroren.im.model.id.User;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.chat.RoomServer;

/**
 * Stands in for the HMR SDK's native chat-room calls: each one is carried out on the chat-room
 * server (the in-process stubserver.chat.RoomServer) for the logged-in user, and its result comes
 * back to ChatRoomServiceImpl as the notification of its type, in the layout that class reads:
 * request id, code and description first, then the room and the values.
 */
public final class ChatRoomNative {

    private static volatile String region;

    private static long me() {
        return com.syroren.im.HMR.getMe() == null ? 0 : com.syroren.im.HMR.getMe().getId();
    }

    private static Marshallable result(long requestId, int code) {
        return new Marshallable().pushInt64(requestId).pushInt(code).pushString16UTF8(HummerNative.desc(code));
    }

    private static void send(int type, Marshallable payload) {
        HummerNative.deliver(type, payload);
    }

    /** Codes of calls made while logged out. */
    private static int check(ChatRoom room) {
        return me() == 0 ? ErrorEnum.UNINITIALIZED_EXCEPTION.getCode() : 0;
    }

    public static void setRegion(String serverRegion) {
        region = serverRegion;
    }

    public static void createRoom(long requestId, ChatRoomInfo info) {
        int code = check(null);
        long roomId = 0;
        if (code == 0) {
            Map<String, String> basic = new HashMap<>();
            if (info != null) {
                put(basic, "Name", info.getName());
                put(basic, "Description", info.getDescription());
                put(basic, "Bulletin", info.getBulletin());
                put(basic, "AppExtra", info.getAppExtra());
            }
            roomId = RoomServer.get().createRoom(me(), basic);
        }
        send(401, result(requestId, code).pushInt((int) roomId));
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public static void dismissRoom(long requestId, ChatRoom room) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().dismiss(me(), room.getId());
        }
        send(402, result(requestId, code));
    }

    public static void joinRoom(long requestId, ChatRoom room, Map<String, String> customInfo) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().join(me(), room.getId(), customInfo);
        }
        Map<String, String> props = code == 0 ? RoomServer.get().basicInfo(room.getId()) : null;
        send(501, result(requestId, code).pushInt((int) room.getId()).pushMap(props));
    }

    public static void exitRoom(long requestId, ChatRoom room) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().leave(me(), room.getId());
        }
        send(502, result(requestId, code).pushInt((int) room.getId()));
    }

    public static void kick(long requestId, ChatRoom room, User user, Map<ChatRoomService.EKickInfo, String> extraInfo) {
        Map<String, String> extra = new HashMap<>();
        if (extraInfo != null) {
            for (Map.Entry<ChatRoomService.EKickInfo, String> entry : extraInfo.entrySet()) {
                extra.put(entry.getKey().name(), entry.getValue());
            }
        }
        kickUser(requestId, room, user, extra, null);
    }

    public static void kickUser(long requestId, ChatRoom room, User user, Map<String, String> extraInfo,
            KickUserOptions options) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().kick(me(), room.getId(), user.getId(), extraInfo);
        }
        send(503, result(requestId, code));
    }

    public static void setUserRole(long requestId, ChatRoom room, User user, String role) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().clearRoles(me(), room.getId(), user.getId());
        }
        if (code == 0) {
            code = RoomServer.get().role(me(), room.getId(), user.getId(), role, true);
        }
        send(504, result(requestId, code));
    }

    public static void deleteUserRole(long requestId, ChatRoom room, User user) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().clearRoles(me(), room.getId(), user.getId());
        }
        send(505, result(requestId, code));
    }

    public static void addRole(long requestId, ChatRoom room, User user, String role) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().role(me(), room.getId(), user.getId(), role, true);
        }
        send(504, result(requestId, code));
    }

    public static void removeRole(long requestId, ChatRoom room, User user, String role) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().role(me(), room.getId(), user.getId(), role, false);
        }
        send(505, result(requestId, code));
    }

    public static void fetchUserRole(long requestId, ChatRoom room, User user) {
        String role = check(room) == 0 ? RoomServer.get().roleOf(room.getId(), user.getId()) : null;
        int code = role == null ? notFound(room) : 0;
        send(561, result(requestId, code).pushInt((int) room.getId()).pushString16UTF8(role));
    }

    private static int notFound(ChatRoom room) {
        return me() == 0 ? ErrorEnum.UNINITIALIZED_EXCEPTION.getCode() : ErrorEnum.RESOURCE_NOT_FOUND.getCode();
    }

    private static void roleMembers(int type, long requestId, ChatRoom room, Map<String, List<Long>> roles) {
        Marshallable m = result(requestId, roles == null ? notFound(room) : 0).pushInt((int) room.getId());
        m.pushInt(roles == null ? 0 : roles.size());
        if (roles != null) {
            for (Map.Entry<String, List<Long>> entry : roles.entrySet()) {
                m.pushString16UTF8(entry.getKey()).pushInt(entry.getValue().size());
                for (long uid : entry.getValue()) {
                    m.pushInt64(uid);
                }
            }
        }
        send(type, m);
    }

    public static void fetchRoomUsersByRole(long requestId, ChatRoom room, String role) {
        Map<String, List<Long>> roles = check(room) == 0 ? RoomServer.get().roleMembers(room.getId(), false) : null;
        if (roles != null && role != null) {
            roles.keySet().retainAll(java.util.Collections.singleton(role));
        }
        roleMembers(518, requestId, room, roles);
    }

    public static void fetchRoleMembers(long requestId, ChatRoom room, boolean onlineOnly) {
        roleMembers(507, requestId, room, check(room) == 0 ? RoomServer.get().roleMembers(room.getId(), onlineOnly) : null);
    }

    public static void fetchMembers(long requestId, ChatRoom room, int skip, int limit) {
        List<Long> members = check(room) == 0 ? RoomServer.get().members(room.getId(), skip, limit) : null;
        Marshallable m = result(requestId, members == null ? notFound(room) : 0).pushInt((int) room.getId());
        m.pushInt(members == null ? 0 : members.size());
        if (members != null) {
            for (long uid : members) {
                m.pushInt64(uid);
            }
        }
        send(506, m);
    }

    public static void fetchMemberCount(long requestId, ChatRoom room) {
        List<Long> members = check(room) == 0 ? RoomServer.get().members(room.getId(), 0, 0) : null;
        send(406, result(requestId, members == null ? notFound(room) : 0).pushInt((int) room.getId())
                .pushInt(members == null ? 0 : members.size()));
    }

    public static void fetchBasicInfo(long requestId, ChatRoom room) {
        Map<String, String> props = check(room) == 0 ? RoomServer.get().basicInfo(room.getId()) : null;
        send(403, result(requestId, props == null ? notFound(room) : 0).pushInt((int) room.getId()).pushMap(props));
    }

    public static void changeBasicInfo(long requestId, ChatRoom room, Map<ChatRoomInfo.BasicInfoType, String> newInfo) {
        Map<String, String> props = new HashMap<>();
        if (newInfo != null) {
            for (Map.Entry<ChatRoomInfo.BasicInfoType, String> entry : newInfo.entrySet()) {
                props.put(entry.getKey().name(), entry.getValue());
            }
        }
        updateRoomBasicAttributes(requestId, room, props, null);
    }

    public static void updateRoomBasicAttributes(long requestId, ChatRoom room, Map<String, String> attributes,
            RoomBasicAttributesOptions options) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().changeBasicInfo(me(), room.getId(), attributes == null
                    ? new HashMap<String, String>() : attributes);
        }
        send(404, result(requestId, code).pushInt((int) room.getId()).pushMap(attributes));
    }

    private static Map<String, String> only(Map<String, String> map, Set<String> keys) {
        if (map != null && keys != null && !keys.isEmpty()) {
            map.keySet().retainAll(keys);
        }
        return map;
    }

    public static void fetchRoomBasicAttributes(long requestId, ChatRoom room, Set<String> keys) {
        Map<String, String> props = check(room) == 0 ? only(RoomServer.get().basicInfo(room.getId()), keys) : null;
        long[] stamp = props == null ? new long[2] : RoomServer.get().basicStamp(room.getId());
        send(446, result(requestId, props == null ? notFound(room) : 0).pushInt((int) room.getId()).pushMap(props)
                .pushInt64(stamp[0]).pushInt64(stamp[1]));
    }

    public static void fetchRoomExtraAttributes(long requestId, ChatRoom room, Set<String> keys) {
        Map<String, String> attributes = check(room) == 0 ? only(RoomServer.get().extraAttributes(room.getId()), keys) : null;
        long[] stamp = attributes == null ? new long[2] : RoomServer.get().extraStamp(room.getId());
        send(441, result(requestId, attributes == null ? notFound(room) : 0).pushInt((int) room.getId())
                .pushMap(attributes).pushInt64(stamp[0]).pushInt64(stamp[1]));
    }

    private static int changeExtra(ChatRoom room, Map<String, String> attributes, int kind) {
        int code = check(room);
        return code != 0 ? code : RoomServer.get().changeExtraAttributes(me(), room.getId(), attributes, kind);
    }

    public static void setRoomExtraAttributes(long requestId, ChatRoom room, Map<String, String> attributes,
            ChatRoomAttributeOptions options) {
        send(442, result(requestId, changeExtra(room, attributes, 412)).pushInt((int) room.getId()).pushMap(attributes));
    }

    public static void updateRoomExtraAttributes(long requestId, ChatRoom room, Map<String, String> attributes,
            ChatRoomAttributeOptions options) {
        send(443, result(requestId, changeExtra(room, attributes, 413)).pushInt((int) room.getId()).pushMap(attributes));
    }

    public static void deleteRoomExtraAttributes(long requestId, ChatRoom room, Set<String> keys,
            ChatRoomAttributeOptions options) {
        Map<String, String> deleted = new HashMap<>();
        if (keys != null) {
            for (String key : keys) {
                deleted.put(key, "");
            }
        }
        Marshallable m = result(requestId, changeExtra(room, deleted, 414)).pushInt((int) room.getId());
        m.pushInt(deleted.size());
        for (String key : deleted.keySet()) {
            m.pushString16UTF8(key);
        }
        send(444, m);
    }

    public static void clearRoomExtraAttributes(long requestId, ChatRoom room, ChatRoomAttributeOptions options) {
        send(445, result(requestId, changeExtra(room, null, 415)).pushInt((int) room.getId()));
    }

    public static void muteMember(long requestId, ChatRoom room, User user, String reason) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().mute(me(), room.getId(), user.getId(), reason, true);
        }
        send(508, result(requestId, code));
    }

    public static void unMuteMember(long requestId, ChatRoom room, User user, String reason) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().mute(me(), room.getId(), user.getId(), reason, false);
        }
        send(509, result(requestId, code));
    }

    public static void fetchMutedUsers(long requestId, ChatRoom room) {
        Set<Long> muted = check(room) == 0 ? RoomServer.get().muted(room.getId()) : null;
        Marshallable m = result(requestId, muted == null ? notFound(room) : 0).pushInt((int) room.getId());
        m.pushInt(muted == null ? 0 : muted.size());
        if (muted != null) {
            for (long uid : muted) {
                m.pushInt64(uid);
            }
        }
        send(510, m);
    }

    public static void isMuted(long requestId, ChatRoom room, User user) {
        Set<Long> muted = check(room) == 0 ? RoomServer.get().muted(room.getId()) : null;
        send(511, result(requestId, muted == null ? notFound(room) : 0).pushInt((int) room.getId())
                .pushBool(muted != null && muted.contains(user.getId())));
    }

    private static void userInfos(int type, long requestId, ChatRoom room, Set<Long> uids) {
        Map<Long, Map<String, String>> infos = check(room) == 0 ? RoomServer.get().userInfos(room.getId(), uids) : null;
        Marshallable m = result(requestId, infos == null ? notFound(room) : 0).pushInt((int) room.getId());
        m.pushInt(infos == null ? 0 : infos.size());
        if (infos != null) {
            for (Map.Entry<Long, Map<String, String>> entry : infos.entrySet()) {
                m.pushInt64(entry.getKey()).pushMap(entry.getValue());
            }
        }
        send(type, m);
    }

    public static void fetchOnlineUserInfoList(long requestId, ChatRoom room) {
        userInfos(517, requestId, room, null);
    }

    public static void batchFetchUserInfos(long requestId, ChatRoom room, Set<User> users) {
        Set<Long> uids = new HashSet<>();
        if (users != null) {
            for (User user : users) {
                uids.add(user.getId());
            }
        }
        userInfos(516, requestId, room, uids);
    }

    public static void fetchUserInfo(long requestId, ChatRoom room, User user) {
        Map<Long, Map<String, String>> infos = check(room) == 0
                ? RoomServer.get().userInfos(room.getId(), java.util.Collections.singleton(user.getId())) : null;
        send(515, result(requestId, infos == null ? notFound(room) : 0).pushInt((int) room.getId())
                .pushMap(infos == null ? null : infos.get(user.getId())));
    }

    private static void changeUserInfo(int type, int kind, long requestId, ChatRoom room, Map<String, String> info) {
        int code = check(room);
        if (code == 0) {
            code = RoomServer.get().changeUserInfo(me(), room.getId(), info == null ? new HashMap<String, String>() : info, kind);
        }
        send(type, result(requestId, code));
    }

    public static void setUserInfo(long requestId, ChatRoom room, Map<String, String> userInfo) {
        changeUserInfo(512, 528, requestId, room, userInfo);
    }

    public static void deleteUserInfoByKeys(long requestId, ChatRoom room, Set<String> keys) {
        Map<String, String> deleted = new HashMap<>();
        if (keys != null) {
            for (String key : keys) {
                deleted.put(key, "");
            }
        }
        changeUserInfo(513, 529, requestId, room, deleted);
    }

    public static void addOrUpdateUserInfo(long requestId, ChatRoom room, Map<String, String> userInfo) {
        changeUserInfo(514, 530, requestId, room, userInfo);
    }

    /** The room's whole history of texts and room signals, oldest first. */
    public static void fetchHistoryMessages(long requestId, ChatRoom room, FetchingParams params) {
        List<RoomServer.RoomMessage> history = check(room) == 0 ? RoomServer.get().history(room.getId()) : null;
        Marshallable m = result(requestId, history == null ? notFound(room) : 0).pushInt((int) room.getId());
        m.pushBool(false).pushInt(history == null ? 0 : history.size());
        if (history != null) {
            for (RoomServer.RoomMessage message : history) {
                m.pushInt(com.syroren.im.model.chat.Message.STATE_ARCHIVED).pushInt(0).pushString16UTF8("");
                m.pushString16UTF8(message.uuid).pushInt64(message.timestamp);
                m.pushString16UTF8("user_" + message.fromUid).pushString16UTF8("chatroom_" + message.roomId);
                m.pushString32(message.data, "utf-8").pushString16(String.valueOf(message.msgType));
                m.pushString16UTF8(message.extra).pushMap(message.kvExtra);
            }
        }
        send(601, m);
    }
}
