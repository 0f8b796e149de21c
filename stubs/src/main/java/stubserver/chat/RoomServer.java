/*
 * Keeps an in-memory singleton chat-room server: issued login tokens, one connected Client per
 * user, and rooms with their members, roles, mutes, attributes, per-user info and message history.
 * Each operation checks and changes state inside a synchronized block and snapshots the online
 * members as the audience. Only after the lock is released does it call the Client callbacks, so
 * they see a finished change and can call back into the server. A login that replaces an earlier
 * Client of the same uid first makes that uid leave every room, then tells the old Client it was
 * pushed off. Changing operations report outcomes as integer codes, room queries return copies or
 * null for an unknown room, and reset swaps in a fresh instance, so references taken from get()
 * earlier keep the old state.
 */
package stubserver.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the chat-room server behind the HMR SDK (com.syroren.im): the login tokens it has
 * issued, connected users, chat rooms with their members, roles, mutes, attributes, user infos and
 * message history, and peer-to-peer messages. Each connected user has a {@link Client} that is
 * told what reaches it. Codes are those of com.syroren.im.Error.Code.
 */
public final class RoomServer {
    public static final int OK = 0;
    public static final int INVALID_PARAMETERS = 1002;
    public static final int UNAUTHORIZED = 1009;
    public static final int TOKEN_INVALID = 2002;
    public static final int NOT_FOUND = 2004;
    public static final int ACCESS_DENIED = 3000;
    public static final int BANNED = 3005;

    public static final String OWNER = "owner";
    public static final String ADMIN = "admin";

    /** Message types: text, room signal, signal to one user. */
    public static final int TEXT = 10;
    public static final int BROADCAST = 20;
    public static final int UNICAST = 30;

    private static RoomServer sInstance = new RoomServer();

    public static RoomServer get() {
        return sInstance;
    }

    /** Drops every token, room and connection; for tests. */
    public static synchronized void reset() {
        sInstance = new RoomServer();
    }

    /** What the server pushes to a connected user. */
    public interface Client {
        void onMessage(RoomMessage message);

        void onMembersJoined(long roomId, List<Long> uids);

        void onMembersLeft(long roomId, List<Long> uids);

        void onMemberCount(long roomId, int count);

        /** Members were kicked (to the others) ... */
        void onMembersKicked(long roomId, long operator, List<Long> uids, String reason);

        /** ... and this user was (to the kicked user). */
        void onKicked(long roomId, Map<String, String> extra);

        void onRole(long roomId, String role, long operator, long uid, boolean added);

        void onMuted(long roomId, long operator, Set<Long> uids, String reason, boolean muted);

        /** kind: 528 set, 529 deleted, 530 added or updated. */
        void onUserInfo(long roomId, long uid, Map<String, String> info, int kind);

        void onBasicInfo(long roomId, long operator, Map<String, String> props, boolean dismissed);

        /** kind: 412 set, 413 updated, 414 deleted, 415 cleared. */
        void onExtraAttributes(long roomId, long operator, Map<String, String> attributes, int kind);

        /** Logged in somewhere else, or the token was revoked. */
        void onKickedOff(int code, String reason);
    }

    public static final class RoomMessage {
        public final String uuid;
        public final long timestamp;
        public final long roomId;
        /** Receiver of a peer-to-peer message (roomId 0) or of a unicast signal. */
        public final long toUid;
        public final long fromUid;
        public final int msgType;
        public final String data;
        public final String extra;
        public final Map<String, String> kvExtra;

        RoomMessage(long roomId, long toUid, long fromUid, int msgType, String data, String extra,
                Map<String, String> kvExtra) {
            this.uuid = UUID.randomUUID().toString();
            this.timestamp = System.currentTimeMillis();
            this.roomId = roomId;
            this.toUid = toUid;
            this.fromUid = fromUid;
            this.msgType = msgType;
            this.data = data;
            this.extra = extra;
            this.kvExtra = kvExtra == null ? new HashMap<String, String>() : new HashMap<>(kvExtra);
        }
    }

    public static final class Room {
        public final long roomId;
        final Map<String, String> basic = new HashMap<>();
        long basicTs;
        long basicOperator;
        final Map<String, String> extra = new HashMap<>();
        long extraTs;
        long extraOperator;
        final LinkedHashSet<Long> members = new LinkedHashSet<>();
        final Map<Long, Map<String, String>> userInfo = new HashMap<>();
        final Map<Long, Set<String>> roles = new HashMap<>();
        final Set<Long> muted = new HashSet<>();
        final List<RoomMessage> history = new ArrayList<>();

        Room(long roomId) {
            this.roomId = roomId;
        }
    }

    private final Map<Long, String> tokens = new HashMap<>();
    private final Map<Long, Client> clients = new HashMap<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private long nextRoomId = 100001L;

    // ---------------------------------------------------------------- tokens and connections

    /** Issues the login token of a user (the app's API server hands it out); replaces an older one. */
    public synchronized String issueToken(long uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(uid, token);
        return token;
    }

    /** Connects a user with its token; an earlier connection of the user is pushed off. */
    public int login(long uid, String token, Client client) {
        Client old;
        synchronized (this) {
            if (uid <= 0) {
                return INVALID_PARAMETERS;
            }
            String issued = tokens.get(uid);
            if (issued == null || !issued.equals(token)) {
                return TOKEN_INVALID;
            }
            old = clients.put(uid, client);
        }
        if (old != null && old != client) {
            leaveAll(uid);
            old.onKickedOff(UNAUTHORIZED, "logged in elsewhere");
        }
        return OK;
    }

    /** Whether the token is the one issued to the user. */
    public synchronized boolean checkToken(long uid, String token) {
        String issued = tokens.get(uid);
        return issued != null && issued.equals(token);
    }

    public int refreshToken(long uid, String token) {
        synchronized (this) {
            String issued = tokens.get(uid);
            return issued != null && issued.equals(token) && clients.containsKey(uid) ? OK : TOKEN_INVALID;
        }
    }

    public void logout(long uid, Client client) {
        synchronized (this) {
            if (clients.get(uid) != client) {
                return;
            }
            clients.remove(uid);
        }
        leaveAll(uid);
    }

    public synchronized boolean isOnline(long uid) {
        return clients.containsKey(uid);
    }

    private void leaveAll(long uid) {
        List<Long> joined = new ArrayList<>();
        synchronized (this) {
            for (Room room : rooms.values()) {
                if (room.members.contains(uid)) {
                    joined.add(room.roomId);
                }
            }
        }
        for (long roomId : joined) {
            leave(uid, roomId);
        }
    }

    private synchronized Map<Long, Client> audience(Room room) {
        Map<Long, Client> result = new LinkedHashMap<>();
        for (long member : room.members) {
            Client client = clients.get(member);
            if (client != null) {
                result.put(member, client);
            }
        }
        return result;
    }

    private synchronized Room room(long roomId) {
        return rooms.get(roomId);
    }

    private boolean isManager(Room room, long uid) {
        Set<String> roles = room.roles.get(uid);
        return roles != null && (roles.contains(OWNER) || roles.contains(ADMIN));
    }

    // ---------------------------------------------------------------- rooms

    /** A new room owned by uid (the app's API server or a client may create one). */
    public synchronized long createRoom(long ownerUid, Map<String, String> basicInfo) {
        Room room = new Room(nextRoomId++);
        if (basicInfo != null) {
            room.basic.putAll(basicInfo);
        }
        room.basicTs = System.currentTimeMillis();
        room.basicOperator = ownerUid;
        if (ownerUid > 0) {
            addRoleLocked(room, ownerUid, OWNER);
        }
        rooms.put(room.roomId, room);
        return room.roomId;
    }

    public int dismiss(long uid, long roomId) {
        Room room;
        Map<Long, Client> audience;
        Map<String, String> props;
        synchronized (this) {
            room = rooms.get(roomId);
            if (room == null) {
                return NOT_FOUND;
            }
            Set<String> roles = room.roles.get(uid);
            if (roles == null || !roles.contains(OWNER)) {
                return ACCESS_DENIED;
            }
            audience = audience(room);
            props = new HashMap<>(room.basic);
            rooms.remove(roomId);
        }
        for (Client client : audience.values()) {
            client.onBasicInfo(roomId, uid, props, true);
        }
        return OK;
    }

    public int join(long uid, long roomId, Map<String, String> info) {
        Room room;
        Map<Long, Client> audience;
        int count;
        synchronized (this) {
            room = rooms.get(roomId);
            if (room == null) {
                return NOT_FOUND;
            }
            if (!clients.containsKey(uid)) {
                return UNAUTHORIZED;
            }
            if (!room.members.add(uid)) {
                return OK;
            }
            if (info != null && !info.isEmpty()) {
                room.userInfo.put(uid, new HashMap<>(info));
            }
            audience = audience(room);
            count = room.members.size();
        }
        for (Map.Entry<Long, Client> each : audience.entrySet()) {
            if (each.getKey() != uid) {
                each.getValue().onMembersJoined(roomId, Collections.singletonList(uid));
            }
            each.getValue().onMemberCount(roomId, count);
        }
        return OK;
    }

    public int leave(long uid, long roomId) {
        Map<Long, Client> audience;
        int count;
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return NOT_FOUND;
            }
            if (!room.members.remove(uid)) {
                return OK;
            }
            room.userInfo.remove(uid);
            audience = audience(room);
            count = room.members.size();
        }
        for (Client client : audience.values()) {
            client.onMembersLeft(roomId, Collections.singletonList(uid));
            client.onMemberCount(roomId, count);
        }
        return OK;
    }

    /** An owner or admin puts a member out of the room. */
    public int kick(long operator, long roomId, long uid, Map<String, String> extra) {
        Client kicked;
        Map<Long, Client> audience;
        int count;
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return NOT_FOUND;
            }
            if (!isManager(room, operator)) {
                return ACCESS_DENIED;
            }
            if (!room.members.remove(uid)) {
                return NOT_FOUND;
            }
            room.userInfo.remove(uid);
            kicked = clients.get(uid);
            audience = audience(room);
            count = room.members.size();
        }
        String reason = extra == null || extra.get("Reason") == null ? "" : extra.get("Reason");
        for (Client client : audience.values()) {
            client.onMembersKicked(roomId, operator, Collections.singletonList(uid), reason);
            client.onMemberCount(roomId, count);
        }
        if (kicked != null) {
            kicked.onKicked(roomId, extra == null ? new HashMap<String, String>() : extra);
        }
        return OK;
    }

    private void addRoleLocked(Room room, long uid, String role) {
        Set<String> roles = room.roles.get(uid);
        if (roles == null) {
            roles = new HashSet<>();
            room.roles.put(uid, roles);
        }
        roles.add(role);
    }

    /** The owner (or an admin, for other roles than owner and admin) gives or takes a role. */
    public int role(long operator, long roomId, long uid, String role, boolean add) {
        Map<Long, Client> audience;
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return NOT_FOUND;
            }
            if (role == null || role.isEmpty()) {
                return INVALID_PARAMETERS;
            }
            Set<String> roles = room.roles.get(operator);
            boolean owner = roles != null && roles.contains(OWNER);
            if (!owner && (OWNER.equals(role) || ADMIN.equals(role) || !isManager(room, operator))) {
                return ACCESS_DENIED;
            }
            if (add) {
                addRoleLocked(room, uid, role);
            } else if (room.roles.get(uid) == null || !room.roles.get(uid).remove(role)) {
                return NOT_FOUND;
            }
            audience = audience(room);
        }
        for (Client client : audience.values()) {
            client.onRole(roomId, role, operator, uid, add);
        }
        return OK;
    }

    /** Removes every role of a user. */
    public int clearRoles(long operator, long roomId, long uid) {
        Set<String> roles;
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return NOT_FOUND;
            }
            roles = room.roles.get(uid) == null ? new HashSet<String>() : new HashSet<>(room.roles.get(uid));
        }
        for (String role : roles) {
            int code = role(operator, roomId, uid, role, false);
            if (code != OK) {
                return code;
            }
        }
        return OK;
    }

    /** The roles of a user, joined by commas ("" for none); null when there is no such room. */
    public synchronized String roleOf(long roomId, long uid) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return null;
        }
        Set<String> roles = room.roles.get(uid);
        return roles == null ? "" : android.text.TextUtils.join(",", roles);
    }

    /** role to users; only online members when onlineOnly. null when there is no such room. */
    public synchronized Map<String, List<Long>> roleMembers(long roomId, boolean onlineOnly) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return null;
        }
        Map<String, List<Long>> result = new HashMap<>();
        for (Map.Entry<Long, Set<String>> entry : room.roles.entrySet()) {
            if (onlineOnly && !room.members.contains(entry.getKey())) {
                continue;
            }
            for (String role : entry.getValue()) {
                List<Long> users = result.get(role);
                if (users == null) {
                    users = new ArrayList<>();
                    result.put(role, users);
                }
                users.add(entry.getKey());
            }
        }
        return result;
    }

    /** Members in joining order from skip, at most limit (all when limit <= 0). */
    public synchronized List<Long> members(long roomId, int skip, int limit) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return null;
        }
        List<Long> all = new ArrayList<>(room.members);
        int from = Math.min(Math.max(skip, 0), all.size());
        int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
        return new ArrayList<>(all.subList(from, to));
    }

    // ---------------------------------------------------------------- attributes

    public synchronized Map<String, String> basicInfo(long roomId) {
        Room room = rooms.get(roomId);
        return room == null ? null : new HashMap<>(room.basic);
    }

    /** [operator, timestamp] of the last basic change. */
    public synchronized long[] basicStamp(long roomId) {
        Room room = rooms.get(roomId);
        return room == null ? null : new long[]{room.basicOperator, room.basicTs};
    }

    /** Owners and admins change the basic info (Name, Description, Bulletin, AppExtra ...). */
    public int changeBasicInfo(long operator, long roomId, Map<String, String> props) {
        Map<Long, Client> audience;
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return NOT_FOUND;
            }
            if (!isManager(room, operator)) {
                return ACCESS_DENIED;
            }
            room.basic.putAll(props);
            room.basicOperator = operator;
            room.basicTs = System.currentTimeMillis();
            audience = audience(room);
        }
        for (Client client : audience.values()) {
            client.onBasicInfo(roomId, operator, new HashMap<>(props), false);
        }
        return OK;
    }

    public synchronized Map<String, String> extraAttributes(long roomId) {
        Room room = rooms.get(roomId);
        return room == null ? null : new HashMap<>(room.extra);
    }

    /** [operator, timestamp] of the last change of the extra attributes. */
    public synchronized long[] extraStamp(long roomId) {
        Room room = rooms.get(roomId);
        return room == null ? null : new long[]{room.extraOperator, room.extraTs};
    }

    /**
     * Changes the extra attributes; kind 412 replaces them, 413 updates some, 414 deletes the keys
     * of attributes, 415 clears them. Only members may.
     */
    public int changeExtraAttributes(long operator, long roomId, Map<String, String> attributes, int kind) {
        Map<Long, Client> audience;
        Map<String, String> changed = attributes == null ? new HashMap<String, String>() : new HashMap<>(attributes);
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return NOT_FOUND;
            }
            if (!room.members.contains(operator)) {
                return ACCESS_DENIED;
            }
            if (kind == 412 || kind == 415) {
                if (kind == 415) {
                    changed = new HashMap<>(room.extra);
                }
                room.extra.clear();
            }
            if (kind == 412 || kind == 413) {
                room.extra.putAll(changed);
            } else if (kind == 414) {
                room.extra.keySet().removeAll(changed.keySet());
            }
            room.extraOperator = operator;
            room.extraTs = System.currentTimeMillis();
            audience = audience(room);
        }
        for (Client client : audience.values()) {
            client.onExtraAttributes(roomId, operator, changed, kind);
        }
        return OK;
    }

    // ---------------------------------------------------------------- mutes and user infos

    public int mute(long operator, long roomId, long uid, String reason, boolean mute) {
        Map<Long, Client> audience;
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return NOT_FOUND;
            }
            if (!isManager(room, operator)) {
                return ACCESS_DENIED;
            }
            if (mute) {
                room.muted.add(uid);
            } else {
                room.muted.remove(uid);
            }
            audience = audience(room);
        }
        for (Client client : audience.values()) {
            client.onMuted(roomId, operator, Collections.singleton(uid), reason, mute);
        }
        return OK;
    }

    public synchronized Set<Long> muted(long roomId) {
        Room room = rooms.get(roomId);
        return room == null ? null : new HashSet<>(room.muted);
    }

    /** kind: 528 replaces the user's info, 529 deletes the keys, 530 adds or updates. */
    public int changeUserInfo(long uid, long roomId, Map<String, String> info, int kind) {
        Map<Long, Client> audience;
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return NOT_FOUND;
            }
            if (!room.members.contains(uid)) {
                return ACCESS_DENIED;
            }
            Map<String, String> current = room.userInfo.get(uid);
            if (current == null || kind == 528) {
                current = new HashMap<>();
                room.userInfo.put(uid, current);
            }
            if (kind == 529) {
                current.keySet().removeAll(info.keySet());
            } else {
                current.putAll(info);
            }
            audience = audience(room);
        }
        for (Client client : audience.values()) {
            client.onUserInfo(roomId, uid, new HashMap<>(info), kind);
        }
        return OK;
    }

    /** Infos of the given users (all members when uids is null). */
    public synchronized Map<Long, Map<String, String>> userInfos(long roomId, Set<Long> uids) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return null;
        }
        Map<Long, Map<String, String>> result = new LinkedHashMap<>();
        for (long uid : uids == null ? room.members : uids) {
            Map<String, String> info = room.userInfo.get(uid);
            result.put(uid, info == null ? new HashMap<String, String>() : new HashMap<>(info));
        }
        return result;
    }

    // ---------------------------------------------------------------- messages

    /**
     * A member sends a text (10) or signal (20 to the room, 30 to toUid) into a room. Texts and
     * room signals are kept in the history; muted members may not send.
     */
    public int send(long fromUid, long roomId, int msgType, long toUid, String data, String extra,
            Map<String, String> kvExtra) {
        RoomMessage message;
        Map<Long, Client> audience;
        synchronized (this) {
            Room room = rooms.get(roomId);
            if (room == null) {
                return NOT_FOUND;
            }
            if (fromUid > 0 && !room.members.contains(fromUid)) {
                return ACCESS_DENIED;
            }
            if (room.muted.contains(fromUid)) {
                return BANNED;
            }
            message = new RoomMessage(roomId, toUid, fromUid, msgType, data, extra, kvExtra);
            if (msgType != UNICAST) {
                room.history.add(message);
            }
            audience = audience(room);
        }
        for (Map.Entry<Long, Client> each : audience.entrySet()) {
            boolean addressed = msgType == UNICAST ? each.getKey() == toUid : each.getKey() != fromUid;
            if (addressed) {
                each.getValue().onMessage(message);
            }
        }
        return OK;
    }

    /** A signal of the app's server (sender 0) to the whole room; returns a code. */
    public int broadcast(long roomId, String content) {
        return send(0, roomId, BROADCAST, 0, content, "", null);
    }

    /** A signal of the app's server (sender 0) to one member of a room; returns a code. */
    public int unicast(long roomId, long toUid, String content) {
        return send(0, roomId, UNICAST, toUid, content, "", null);
    }

    public synchronized List<RoomMessage> history(long roomId) {
        Room room = rooms.get(roomId);
        return room == null ? null : new ArrayList<>(room.history);
    }

    /** A peer-to-peer message to a connected user; data is the encoded content of the type. */
    public int sendP2P(long fromUid, long toUid, int contentType, String data, String extra,
            Map<String, String> kvExtra) {
        Client client;
        synchronized (this) {
            if (!clients.containsKey(fromUid)) {
                return UNAUTHORIZED;
            }
            if (toUid <= 0) {
                return INVALID_PARAMETERS;
            }
            client = clients.get(toUid);
        }
        if (client != null) {
            client.onMessage(new RoomMessage(0, toUid, fromUid, contentType, data, extra, kvExtra));
        }
        return OK;
    }
}
