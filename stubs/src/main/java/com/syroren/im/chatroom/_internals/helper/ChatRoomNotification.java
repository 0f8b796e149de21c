/*
 * Immutable holders for decoded chat-room events, split into results of this client's requests
 * (under BaseCallbackInfo, with request id, code and description) and room pushes (under RoomInfo,
 * with no request data). Each room-bound type keeps only a raw room id and builds a new ChatRoom
 * on every getChatRoom call. Several constructors turn raw long user ids into User objects, either
 * at construction (member and muted lists, attribute results) or in each getter call (operators,
 * admins, fellows, info setters). OnCreateChatRoom widens its int room id as unsigned through the
 * 0xFFFFFFFFL mask, so -1 becomes 4294967295 rather than -1L. OnUserKicked keeps its reason as an
 * int and maps it through KickOutType.of only when asked.
 */
package com.syroren.im.chatroom._internals.helper;

import com.syroren.im.chatroom.model.attribute.ChatRoomExtraAttribute;
import com.syroren.im.chatroom.model.attribute.FetchRoomBasicAttributesResult;
import com.syroren.im.chatroom.model.kick.KickOutType;
import com.syroren.im.model.fetch.FetchingResult;
import com.syroren.im.model.id.ChatRoom;
import com.syroren.im.model.id.User;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stands in for the HMR SDK's decoded chat-room notifications: results of this client's requests
 * (with request id, code and description) and pushes of the room.
 */
public final class ChatRoomNotification {

    public static class BaseCallbackInfo {
        public final long requestId;
        private final int code;
        private final String desc;

        public BaseCallbackInfo(long requestId, int code, String desc) {
            this.requestId = requestId;
            this.code = code;
            this.desc = desc;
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

    /** A result about one room. */
    public static class RoomCallbackInfo extends BaseCallbackInfo {
        private final long roomId;

        public RoomCallbackInfo(long requestId, int code, String desc, long roomId) {
            super(requestId, code, desc);
            this.roomId = roomId;
        }

        public ChatRoom getChatRoom() {
            return new ChatRoom(roomId);
        }
    }

    public static class OnCreateChatRoom extends RoomCallbackInfo {
        public OnCreateChatRoom(long requestId, int code, String desc, int roomId) {
            super(requestId, code, desc, roomId & 0xFFFFFFFFL);
        }
    }

    public static class OnJoinRoom extends RoomCallbackInfo {
        private final Map<String, String> props;

        public OnJoinRoom(long requestId, int code, String desc, long roomId, Map<String, String> props) {
            super(requestId, code, desc, roomId);
            this.props = props;
        }

        public Map<String, String> getProps() {
            return props;
        }
    }

    public static class OnLeaveRoom extends RoomCallbackInfo {
        public OnLeaveRoom(long requestId, int code, String desc, long roomId) {
            super(requestId, code, desc, roomId);
        }
    }

    public static class OnFetchUserRole extends RoomCallbackInfo {
        private final String role;

        public OnFetchUserRole(long requestId, int code, String desc, long roomId, String role) {
            super(requestId, code, desc, roomId);
            this.role = role;
        }

        public String getRole() {
            return role;
        }
    }

    public static class OnFetchMembers extends RoomCallbackInfo {
        private final List<User> users = new ArrayList<>();

        public OnFetchMembers(long requestId, int code, String desc, long roomId, Set<Long> members) {
            super(requestId, code, desc, roomId);
            for (long uid : members) {
                users.add(new User(uid));
            }
        }

        public List<User> getUsers() {
            return users;
        }
    }

    public static class OnFetchRoleMembers extends RoomCallbackInfo {
        private final Map<String, List<User>> users;

        public OnFetchRoleMembers(long requestId, int code, String desc, long roomId, Map<String, List<User>> users) {
            super(requestId, code, desc, roomId);
            this.users = users;
        }

        public Map<String, List<User>> getUsers() {
            return users;
        }
    }

    public static class OnFetchMemberCount extends RoomCallbackInfo {
        private final int count;

        public OnFetchMemberCount(long requestId, int code, String desc, long roomId, int count) {
            super(requestId, code, desc, roomId);
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public static class OnRoomProps extends RoomCallbackInfo {
        private final Map<String, String> props;

        public OnRoomProps(long requestId, int code, String desc, long roomId, Map<String, String> props) {
            super(requestId, code, desc, roomId);
            this.props = props;
        }

        public Map<String, String> getProps() {
            return props;
        }
    }

    public static class OnFetchMutedUsers extends RoomCallbackInfo {
        private final Set<User> users = new HashSet<>();

        public OnFetchMutedUsers(long requestId, int code, String desc, long roomId, Set<Long> muted) {
            super(requestId, code, desc, roomId);
            for (long uid : muted) {
                users.add(new User(uid));
            }
        }

        public Set<User> getUsers() {
            return users;
        }
    }

    public static class OnIsMuted extends RoomCallbackInfo {
        private final boolean muted;

        public OnIsMuted(long requestId, int code, String desc, long roomId, boolean muted) {
            super(requestId, code, desc, roomId);
            this.muted = muted;
        }

        public boolean getMuted() {
            return muted;
        }
    }

    public static class OnUserInfoList extends RoomCallbackInfo {
        private final Map<User, Map<String, String>> userInfoMap;

        public OnUserInfoList(long requestId, int code, String desc, long roomId,
                Map<User, Map<String, String>> userInfoMap) {
            super(requestId, code, desc, roomId);
            this.userInfoMap = userInfoMap;
        }

        public Map<User, Map<String, String>> getUserInfoMap() {
            return userInfoMap;
        }
    }

    public static class OnFetchUserInfo extends RoomCallbackInfo {
        private final Map<String, String> userInfoMap;

        public OnFetchUserInfo(long requestId, int code, String desc, long roomId, Map<String, String> userInfoMap) {
            super(requestId, code, desc, roomId);
            this.userInfoMap = userInfoMap;
        }

        public Map<String, String> getUserInfoMap() {
            return userInfoMap;
        }
    }

    public static class OnFetchHistoryMessages extends BaseCallbackInfo {
        private final FetchingResult fetchingResult;

        public OnFetchHistoryMessages(long requestId, int code, String desc, FetchingResult fetchingResult) {
            super(requestId, code, desc);
            this.fetchingResult = fetchingResult;
        }

        public FetchingResult getFetchingResult() {
            return fetchingResult;
        }
    }

    public static class OnFetchRoomBasicAttributesResult extends RoomCallbackInfo {
        private final FetchRoomBasicAttributesResult result;

        public OnFetchRoomBasicAttributesResult(long requestId, int code, String desc, long roomId,
                Map<String, String> attributes, long operator, long latestUpdateTs) {
            super(requestId, code, desc, roomId);
            result = new FetchRoomBasicAttributesResult(attributes, new User(operator), latestUpdateTs);
        }

        public FetchRoomBasicAttributesResult getResult() {
            return result;
        }
    }

    public static class OnFetchRoomExtraAttributesResult extends RoomCallbackInfo {
        private final ChatRoomExtraAttribute attribute;

        public OnFetchRoomExtraAttributesResult(long requestId, int code, String desc, long roomId,
                Map<String, String> attributes, long user, long latestUpdateTs) {
            super(requestId, code, desc, roomId);
            attribute = new ChatRoomExtraAttribute(attributes, new User(user), latestUpdateTs);
        }

        public ChatRoomExtraAttribute getChatRoomExtraAttribute() {
            return attribute;
        }
    }

    public static class OnSetRoomExtraAttributesResult extends RoomCallbackInfo {
        public OnSetRoomExtraAttributesResult(long requestId, int code, String desc, long roomId,
                Map<String, String> attributes) {
            super(requestId, code, desc, roomId);
        }
    }

    public static class OnUpdateRoomExtraAttributesResult extends RoomCallbackInfo {
        public OnUpdateRoomExtraAttributesResult(long requestId, int code, String desc, long roomId,
                Map<String, String> attributes) {
            super(requestId, code, desc, roomId);
        }
    }

    public static class OnDeleteRoomExtraAttributesResult extends RoomCallbackInfo {
        public OnDeleteRoomExtraAttributesResult(long requestId, int code, String desc, long roomId, Set<String> keys) {
            super(requestId, code, desc, roomId);
        }
    }

    public static class OnClearRoomExtraAttributesResult extends RoomCallbackInfo {
        public OnClearRoomExtraAttributesResult(long requestId, int code, String desc, long roomId) {
            super(requestId, code, desc, roomId);
        }
    }

    // ---------------------------------------------------------------- pushes of the room

    /** A push about one room. */
    public static class RoomInfo {
        private final long roomId;

        public RoomInfo(long roomId) {
            this.roomId = roomId;
        }

        public ChatRoom getChatRoom() {
            return new ChatRoom(roomId);
        }
    }

    public static class OnBasicInfoChanged extends RoomInfo {
        private final long user;
        private final Map<String, String> props;
        private final long latestUpdateTs;

        public OnBasicInfoChanged(long roomId, long user, Map<String, String> props, long latestUpdateTs) {
            super(roomId);
            this.user = user;
            this.props = props;
            this.latestUpdateTs = latestUpdateTs;
        }

        public User getUser() {
            return new User(user);
        }

        public Map<String, String> getProps() {
            return props;
        }

        public long getLatestUpdateTs() {
            return latestUpdateTs;
        }
    }

    public static class OnRoomExtraAttributesChanged extends RoomInfo {
        private final Map<String, String> attributes;
        private final long user;
        private final long latestUpdateTs;

        public OnRoomExtraAttributesChanged(long roomId, Map<String, String> attributes, long user, long latestUpdateTs) {
            super(roomId);
            this.attributes = attributes;
            this.user = user;
            this.latestUpdateTs = latestUpdateTs;
        }

        public Map<String, String> getAttributes() {
            return attributes;
        }

        public User getUser() {
            return new User(user);
        }

        public long getLatestUpdateTs() {
            return latestUpdateTs;
        }
    }

    public static class OnMemberJoined extends RoomInfo {
        private final List<User> members;

        public OnMemberJoined(long roomId, List<User> members) {
            super(roomId);
            this.members = members;
        }

        public List<User> getMembers() {
            return members;
        }
    }

    public static class OnMemberCountChanged extends RoomInfo {
        private final int count;

        public OnMemberCountChanged(long roomId, int count) {
            super(roomId);
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public static class OnMemberKicked extends RoomInfo {
        private final User operator;
        private final List<User> users;
        private final String reason;
        private final int kickType;

        public OnMemberKicked(long roomId, User operator, List<User> users, String reason, int kickType) {
            super(roomId);
            this.operator = operator;
            this.users = users;
            this.reason = reason;
            this.kickType = kickType;
        }

        /** The operator. */
        public User getUser() {
            return operator;
        }

        public List<User> getUsers() {
            return users;
        }

        public String getReason() {
            return reason;
        }

        public int getKickType() {
            return kickType;
        }
    }

    /** A role given (or taken) by admin, the operator, to fellow, the operated user. */
    public static class OnRoleAdded extends RoomInfo {
        private final String role;
        private final long admin;
        private final long fellow;

        public OnRoleAdded(long roomId, String role, long admin, long fellow) {
            super(roomId);
            this.role = role;
            this.admin = admin;
            this.fellow = fellow;
        }

        public String getRole() {
            return role;
        }

        public User getAdmin() {
            return new User(admin);
        }

        public User getFellow() {
            return new User(fellow);
        }
    }

    public static class OnMemberMuted extends RoomInfo {
        private final User operator;
        private final Set<User> members;
        private final String reason;

        public OnMemberMuted(long roomId, User operator, Set<User> members, String reason) {
            super(roomId);
            this.operator = operator;
            this.members = members;
            this.reason = reason;
        }

        public User getOperatorUser() {
            return operator;
        }

        public Set<User> getMembers() {
            return members;
        }

        public String getReason() {
            return reason;
        }
    }

    public static class OnUserInfoSet extends RoomInfo {
        private final long user;
        private final Map<String, String> infoMap;

        public OnUserInfoSet(long roomId, long user, Map<String, String> infoMap) {
            super(roomId);
            this.user = user;
            this.infoMap = infoMap;
        }

        public User getUser() {
            return new User(user);
        }

        public Map<String, String> getInfoMap() {
            return infoMap;
        }
    }

    public static class OnUserKicked extends RoomInfo {
        private final User user;
        private final int reason;
        private final Map<String, String> extraInfo;

        public OnUserKicked(long roomId, User user, int reason, Map<String, String> extraInfo) {
            super(roomId);
            this.user = user;
            this.reason = reason;
            this.extraInfo = extraInfo;
        }

        public User getUser() {
            return user;
        }

        public KickOutType getKickOutType() {
            return KickOutType.of(reason);
        }

        public Map<String, String> getExtraInfo() {
            return extraInfo;
        }
    }
}
