/*
 * API names of the audio rooms: rooms made by a user (audioroom/createroom) or by a quick start
 * (quickstart), the room as the room screen polls it (roominfo), joining and leaving, the seats
 * (onseat, offseat, changeseat, putonseat, putoffseat, robseat, lockseat, setmuteseat), the people
 * of a room and their roles (userlist, offseatuserlist, usercard, setadmin, adminlist, setban,
 * banlist, kickoutroom), the room's card and settings (roomcard, editroominfo, roomcollect,
 * setroommode, setgame), room messages (chat), reports, the offer to go back to a room not left
 * (recoverydialog, refuserecovery), the material of an invitation (getroommaterial), the cover
 * upload (upload/image) and the games' tokens (auth/token, auth/jssdkauth).
 *
 * Rooms, members, seats and roles live in memory, built by the requests; the room modes, names,
 * agreement links, report options and texts are the server's own (stubserver/audioroom.json).
 * Each room has a chat room on the chat-room server replacement (RoomServer), where the room's
 * changes reach its members as signals {"type", "data", "timestamp"}, as the real server sends
 * them: 1001 audience, 1002 seats, 1005 room info, 1007/1008 admin, 1009/1010 ban, 1011 kicked
 * out, 1014/1016 the seat one took or left, 1017/1018 put on or off a seat, 1023 room mode, 3000 a
 * room message.
 */
package stubserver;

import com.baidu.sapi2.SapiAccount;
import com.baidu.searchbox.SocialEncodeUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.chat.ChatServer;
import stubserver.chat.RoomServer;

public class AudioRoomApis implements ApiModule {
    public static final int ROOM_TYPE_OPEN = 1;
    public static final int ROOM_TYPE_MATCH = 2;
    public static final int MODE_CHAT = 1;
    public static final int MODE_GAME = 2;

    private static final int IDENTIFY_AUDIENCE = 0;
    private static final int IDENTIFY_OWNER = 1;
    private static final int IDENTIFY_ADMIN = 2;

    /** Codes of the person card's actions (RoomManageView.OPERATOR). */
    private static final int OP_BANNED = 1;
    private static final int OP_CANCEL_BANNED = 2;
    private static final int OP_SET_ADMIN = 3;
    private static final int OP_CANCEL_ADMIN = 4;
    private static final int OP_KICK_OFF = 5;
    private static final int OP_ACTIVE_OFF_WHEAT = 7;
    private static final int OP_PASSIVE_ON_WHEAT = 8;
    private static final int OP_PASSIVE_OFF_WHEAT = 9;
    private static final int OP_CHANGE_WHEAT = 10;
    private static final int OP_LOCK_WHEAT = 11;
    private static final int OP_SET_CLOSED_WHEAT = 12;
    private static final int OP_CANCEL_CLOSED_WHEAT = 13;

    private static final String UK_PREFIX = "baiduuid_";

    /** A seat of a room: who sits there, locked, muted. */
    static final class Seat {
        String uid;
        boolean locked;
        boolean muted;
    }

    /** A room and what the requests made of it. */
    public static final class Room {
        public final String id;
        public final long chatRoomId;
        public final String ownerUid;
        public final int type;
        public String name;
        public String icon;
        /** The chosen entry of room_modes. */
        JSONObject mode;
        /** The game of the room: the mode's game, or one set by setgame; null in chat mode. */
        JSONObject game;
        final Set<String> admins = new LinkedHashSet<>();
        final Set<String> banned = new LinkedHashSet<>();
        final Set<String> kicked = new LinkedHashSet<>();
        final Set<String> collectors = new LinkedHashSet<>();
        /** Members in joining order. */
        final Set<String> members = new LinkedHashSet<>();
        final Seat[] seats;
        final List<JSONObject> reports = new ArrayList<>();

        Room(String id, long chatRoomId, String ownerUid, int type, int seatCount) {
            this.id = id;
            this.chatRoomId = chatRoomId;
            this.ownerUid = ownerUid;
            this.type = type;
            seats = new Seat[seatCount];
            for (int i = 0; i < seatCount; i++) {
                seats[i] = new Seat();
            }
        }

        public int modeValue() {
            return mode.optInt("room_mode");
        }

        /** The seat number of the user, or -1. */
        public int seatOf(String uid) {
            for (int i = 0; i < seats.length; i++) {
                if (uid.equals(seats[i].uid)) {
                    return i;
                }
            }
            return -1;
        }

        public boolean isMember(String uid) {
            return members.contains(uid);
        }

        public boolean isAdmin(String uid) {
            return admins.contains(uid);
        }

        public boolean isBanned(String uid) {
            return banned.contains(uid);
        }

        public boolean isLocked(int number) {
            return seats[number].locked;
        }

        public boolean isMuted(int number) {
            return seats[number].muted;
        }

        /** Who sits on the seat, or null. */
        public String seatUser(int number) {
            return seats[number].uid;
        }
    }

    private final Map<String, Room> mRooms = new LinkedHashMap<>();
    /** The room each user is in and has not left (for the offer to go back). */
    private final Map<String, String> mLastRoom = new HashMap<>();
    /** Display names the sign-in service gave the users seen in requests. */
    private final Map<String, String> mNames = new HashMap<>();
    /** Game tokens by uid. */
    private final Map<String, String> mGameTokens = new HashMap<>();
    /** Devices (cuid) allowed the developer tools of the games. */
    private final Set<String> mJssdkDevices = new LinkedHashSet<>();
    private final List<JSONObject> mUserReports = new ArrayList<>();
    private final Random mRandom = new Random();
    private long mNextRoomId = 100001;
    private JSONObject mData;
    private ApiServer mServer;

    @Override
    public void register(ApiServer server) {
        mServer = server;
        mData = ApiServer.data("audioroom");
        server.images(mData);
        server.api("audioroom/availableroommodelist", r -> ApiServer.ok(new JSONObject().put("list", mData.getJSONArray("room_modes"))));
        server.api("audioroom/roomname", r -> {
            JSONArray names = mData.getJSONArray("room_names");
            return ApiServer.ok(new JSONObject().put("name", names.getString(mRandom.nextInt(names.length()))));
        });
        server.api("audioroom/agreement", r -> ApiServer.ok(mData.getJSONObject("agreement")));
        server.api("audioroom/createroom", signedIn(this::createRoom));
        server.api("audioroom/quickstart", signedIn(this::quickStart));
        server.api("audioroom/roominfo", inRoom(this::roomInfo));
        server.api("audioroom/joinroom", inRoom(this::joinRoom));
        server.api("audioroom/leaveroom", inRoom(this::leaveRoom));
        server.api("audioroom/onseat", inRoom(this::onSeat));
        server.api("audioroom/offseat", inRoom(this::offSeat));
        server.api("audioroom/changeseat", inRoom(this::changeSeat));
        server.api("audioroom/putonseat", inRoom(this::putOnSeat));
        server.api("audioroom/putoffseat", inRoom(this::putOffSeat));
        server.api("audioroom/robseat", inRoom(this::robSeat));
        server.api("audioroom/lockseat", inRoom(this::lockSeat));
        server.api("audioroom/setmuteseat", inRoom(this::setMuteSeat));
        server.api("audioroom/userlist", inRoom(this::userList));
        server.api("audioroom/offseatuserlist", inRoom(this::offSeatUserList));
        server.api("audioroom/usercard", inRoom(this::userCard));
        server.api("audioroom/setadmin", inRoom(this::setAdmin));
        server.api("audioroom/adminlist", inRoom(this::adminList));
        server.api("audioroom/setban", inRoom(this::setBan));
        server.api("audioroom/banlist", inRoom(this::banList));
        server.api("audioroom/kickoutroom", inRoom(this::kickOutRoom));
        server.api("audioroom/roomcard", inRoom(this::roomCard));
        server.api("audioroom/editroominfo", inRoom(this::editRoomInfo));
        server.api("audioroom/roomcollect", inRoom(this::roomCollect));
        server.api("audioroom/setroommode", inRoom(this::setRoomMode));
        server.api("audioroom/setgame", inRoom(this::setGame));
        server.api("audioroom/chat", inRoom(this::chat));
        server.api("audioroom/roomreport", signedIn((r, me) -> report(r, me, false)));
        server.api("audioroom/userreport", signedIn((r, me) -> report(r, me, true)));
        server.api("audit/roomreport", signedIn((r, me) -> report(r, me, false)));
        server.api("feedback/report", signedIn((r, me) -> report(r, me, true)));
        server.api("audioroom/recoverydialog", signedIn(this::recoveryDialog));
        server.api("audioroom/refuserecovery", signedIn(this::refuseRecovery));
        server.api("audioroom/getroommaterial", this::roomMaterial);
        server.api("upload/image", this::uploadImage);
        server.api("auth/token", signedIn(this::gameToken));
        server.api("auth/jssdkauth", r -> ApiServer.ok(mJssdkDevices.contains(r.param("cuid", ""))));
    }

    /** A handler of a request made by a signed-in user. */
    private interface UserHandler {
        JSONObject handle(ApiRequest request, SapiAccount me) throws JSONException;
    }

    /** Answers "未登录" without a signed-in user. */
    private ApiHandler signedIn(UserHandler handler) {
        return request -> {
            SapiAccount me = LoginApis.account(request);
            if (me == null) {
                return notLogin();
            }
            synchronized (this) {
                seen(me);
                return handler.handle(request, me);
            }
        };
    }

    /** A handler of a request about a room, made by a signed-in user. */
    private interface RoomHandler {
        JSONObject handle(ApiRequest request, SapiAccount me, Room room) throws JSONException;
    }

    /** Answers "未登录" without a signed-in user and "房间不存在" for an unknown room_id. */
    private ApiHandler inRoom(RoomHandler handler) {
        return signedIn((request, me) -> {
            Room room = mRooms.get(request.param("room_id", ""));
            return room == null ? noRoom() : handler.handle(request, me, room);
        });
    }

    // ---------------------------------------------------------------- state for tests and modules

    public synchronized Room room(String roomId) {
        return mRooms.get(roomId);
    }

    /** The rooms in the order they were made. */
    public synchronized List<Room> rooms() {
        return new ArrayList<>(mRooms.values());
    }

    /** Allows a device (cuid) the games' developer tools (auth/jssdkauth). */
    public synchronized void allowJssdk(String cuid) {
        mJssdkDevices.add(cuid);
    }

    /** The reports of users and rooms received so far. */
    public synchronized List<JSONObject> reports() {
        List<JSONObject> all = new ArrayList<>(mUserReports);
        for (Room room : mRooms.values()) {
            all.addAll(room.reports);
        }
        return all;
    }

    // ---------------------------------------------------------------- rooms

    private JSONObject createRoom(ApiRequest request, SapiAccount me) throws JSONException {
        String name = request.param("name", "").trim();
        if (name.isEmpty()) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "请输入房间名称");
        }
        JSONObject mode = findMode(request.param("room_mode", ""), request.param("game_id", ""));
        if (mode == null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "请选择房间类型");
        }
        Room room = newRoom(me.uid, ROOM_TYPE_OPEN, name, request.param("icon", ""), mode);
        return ApiServer.ok(new JSONObject().put("room_id", room.id).put("join_cmd", joinCmd(room, "create")));
    }

    /**
     * A match room of the game with a free seat, or a new one owned by the user when there is
     * none.
     */
    private JSONObject quickStart(ApiRequest request, SapiAccount me) throws JSONException {
        String gameId = request.param("game_id", "");
        JSONObject mode = gameId.isEmpty() ? findMode(String.valueOf(MODE_CHAT), "") : findMode(String.valueOf(MODE_GAME), gameId);
        if (mode == null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "没有这个游戏");
        }
        Room match = null;
        for (Room room : mRooms.values()) {
            if (room.type == ROOM_TYPE_MATCH && !room.kicked.contains(me.uid)
                    && room.mode.optString("room_mode_id").equals(mode.optString("room_mode_id"))
                    && freeSeat(room) >= 0) {
                match = room;
                break;
            }
        }
        if (match == null) {
            match = newRoom(me.uid, ROOM_TYPE_MATCH, mode.optString("text") + "房间", "", mode);
        }
        return ApiServer.ok(new JSONObject().put("room_id", match.id)
                .put("join_cmd", joinCmd(match, request.param("entry", "quickstart"))));
    }

    private Room newRoom(String ownerUid, int type, String name, String icon, JSONObject mode) throws JSONException {
        String id = String.valueOf(mNextRoomId++);
        Map<String, String> info = new HashMap<>();
        info.put("Name", name);
        long chatRoomId = RoomServer.get().createRoom(Long.parseLong(ownerUid), info);
        Room room = new Room(id, chatRoomId, ownerUid, type, mData.getInt("seat_count"));
        room.name = name;
        room.icon = icon;
        setMode(room, mode);
        mRooms.put(id, room);
        return room;
    }

    private JSONObject roomInfo(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        if (room.kicked.contains(me.uid)) {
            return ApiServer.error(ApiServer.ERRNO_NOT_FOUND, "你已被移出该房间");
        }
        JSONObject data = new JSONObject();
        data.put("room_id", room.id);
        data.put("display_room_id", room.id);
        data.put("audio_room_id", room.id);
        data.put("rtc_room_id", room.id);
        data.put("chat_room_id", String.valueOf(room.chatRoomId));
        data.put("room_name", room.name);
        data.put("room_desc", "");
        data.put("room_icon", room.icon);
        data.put("total_user_count", room.members.size());
        data.put("room_type", room.type);
        putMode(data, room);
        data.put("report_options", mData.getJSONArray("report_options"));
        data.put("owner", user(room, room.ownerUid, me.uid));
        data.put("user_list", audience(room, me.uid));
        data.put("seat_list", seatList(room, me.uid));
        data.put("current_user", user(room, me.uid, me.uid));
        data.put("room_mode_list", modeList(room));
        data.put("share_cmd", shareCmd(room));
        JSONObject answer = ApiServer.ok(data);
        answer.put("timestamp", System.currentTimeMillis());
        return answer;
    }

    private JSONObject joinRoom(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        if (room.kicked.contains(me.uid)) {
            return ApiServer.error(ApiServer.ERRNO_NOT_FOUND, "你已被移出该房间");
        }
        // a user is in one room at a time
        String last = mLastRoom.get(me.uid);
        if (last != null && !last.equals(room.id) && mRooms.containsKey(last)) {
            leave(mRooms.get(last), me.uid);
        }
        boolean added = room.members.add(me.uid);
        mLastRoom.put(me.uid, room.id);
        JSONObject data = new JSONObject();
        if ("1".equals(request.param("need_push_url", "0"))) {
            String host = URI.create(mServer.getBaseUrl()).getAuthority();
            data.put("push_url", "rtmp://" + host + "/live/" + room.id + "_" + me.uid);
        }
        if (added) {
            signalAudience(room);
        }
        return ApiServer.ok(data);
    }

    private JSONObject leaveRoom(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        leave(room, me.uid);
        return ApiServer.ok(null);
    }

    /** Takes the user out of the room and off any seat, and tells the room. */
    private void leave(Room room, String uid) throws JSONException {
        int seat = room.seatOf(uid);
        if (seat >= 0) {
            room.seats[seat].uid = null;
            signalSeats(room);
        }
        if (room.members.remove(uid)) {
            signalAudience(room);
        }
        if (room.id.equals(mLastRoom.get(uid))) {
            mLastRoom.remove(uid);
        }
    }

    // ---------------------------------------------------------------- seats

    private JSONObject onSeat(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        if (!room.isMember(me.uid)) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "你不在房间里");
        }
        int number = seatNumber(room, request);
        if (number < 0) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "number");
        }
        if (number == 0 && !me.uid.equals(room.ownerUid)) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "主持麦只能由房主使用");
        }
        String refused = refuseSeat(room, number);
        if (refused != null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, refused);
        }
        if (room.seatOf(me.uid) >= 0) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "你已经在麦上了");
        }
        room.seats[number].uid = me.uid;
        signalSeats(room);
        signalTo(room, me.uid, 1014, seat(room, number, me.uid));
        return ApiServer.ok(null);
    }

    private JSONObject offSeat(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        int seat = room.seatOf(me.uid);
        if (seat < 0) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "你不在麦上");
        }
        room.seats[seat].uid = null;
        signalSeats(room);
        signalTo(room, me.uid, 1016, seat(room, seat, me.uid));
        return ApiServer.ok(null);
    }

    private JSONObject changeSeat(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        int from = room.seatOf(me.uid);
        int number = seatNumber(room, request);
        if (from < 0 || number < 0) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, from < 0 ? "你不在麦上" : "number");
        }
        if (number == 0 && !me.uid.equals(room.ownerUid)) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "主持麦只能由房主使用");
        }
        String refused = refuseSeat(room, number);
        if (refused != null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, refused);
        }
        room.seats[from].uid = null;
        room.seats[number].uid = me.uid;
        signalSeats(room);
        signalTo(room, me.uid, 1014, seat(room, number, me.uid));
        return ApiServer.ok(null);
    }

    /** An owner or admin puts a member of the room on a free seat. */
    private JSONObject putOnSeat(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        if (!canManage(room, me.uid)) {
            return noRight();
        }
        String uid = uidOfExt(request.param("ext", ""));
        if (uid == null || !room.isMember(uid)) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "对方不在房间里");
        }
        int number = request.param("number") == null ? freeSeat(room) : seatNumber(room, request);
        if (number < 0) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "没有空麦位了");
        }
        String refused = refuseSeat(room, number);
        if (refused != null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, refused);
        }
        if (room.seatOf(uid) >= 0) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "对方已经在麦上了");
        }
        room.seats[number].uid = uid;
        signalSeats(room);
        signalTo(room, uid, 1017, seat(room, number, uid));
        return ApiServer.ok(null);
    }

    /** An owner or admin takes a user off the seat. */
    private JSONObject putOffSeat(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        String uid = uidOfExt(request.param("ext", ""));
        if (uid == null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "ext");
        }
        if (!canManage(room, me.uid) || !outranks(room, me.uid, uid)) {
            return noRight();
        }
        int number = room.seatOf(uid);
        if (number < 0) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "对方不在麦上");
        }
        room.seats[number].uid = null;
        signalSeats(room);
        signalTo(room, uid, 1018, seat(room, number, uid));
        return ApiServer.ok(null);
    }

    /**
     * An owner or admin takes the seat of a user: seated, they swap seats; not seated, the user
     * leaves the seat to them.
     */
    private JSONObject robSeat(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        String uid = uidOfExt(request.param("ext", ""));
        if (uid == null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "ext");
        }
        if (!canManage(room, me.uid) || !outranks(room, me.uid, uid)) {
            return noRight();
        }
        int target = room.seatOf(uid);
        if (target < 0) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "对方不在麦上");
        }
        int mine = room.seatOf(me.uid);
        room.seats[target].uid = me.uid;
        if (mine >= 0) {
            room.seats[mine].uid = uid;
        }
        signalSeats(room);
        return ApiServer.ok(null);
    }

    /** type 1 locks an empty seat, 0 unlocks it; owners and admins only. */
    private JSONObject lockSeat(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        if (!canManage(room, me.uid)) {
            return noRight();
        }
        int number = seatNumber(room, request);
        if (number <= 0) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "number");
        }
        boolean lock = "1".equals(request.param("type", ""));
        if (lock && room.seats[number].uid != null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "麦上有人，不能锁麦");
        }
        room.seats[number].locked = lock;
        signalSeats(room);
        return ApiServer.ok(null);
    }

    /** type 1 mutes a seat, 0 lets it speak again; owners and admins only. */
    private JSONObject setMuteSeat(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        if (!canManage(room, me.uid)) {
            return noRight();
        }
        int number = seatNumber(room, request);
        if (number < 0) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "number");
        }
        room.seats[number].muted = "1".equals(request.param("type", ""));
        signalSeats(room);
        return ApiServer.ok(null);
    }

    /** The number asked for, or -1 when it is no seat of the room. */
    private static int seatNumber(Room room, ApiRequest request) {
        try {
            int number = Integer.parseInt(request.param("number", ""));
            return number >= 0 && number < room.seats.length ? number : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Why a user cannot take the seat, or null when it is free. */
    private static String refuseSeat(Room room, int number) {
        if (room.seats[number].locked) {
            return "该麦位已上锁";
        }
        if (room.seats[number].uid != null) {
            return "该麦位已有人";
        }
        return null;
    }

    /** The first free, unlocked seat but the host's, or -1. */
    private static int freeSeat(Room room) {
        for (int i = 1; i < room.seats.length; i++) {
            if (room.seats[i].uid == null && !room.seats[i].locked) {
                return i;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- people and roles

    private JSONObject userList(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        return page(room, new ArrayList<>(room.members), me.uid, request);
    }

    private JSONObject offSeatUserList(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        JSONArray list = new JSONArray();
        for (String uid : room.members) {
            if (room.seatOf(uid) < 0) {
                list.put(user(room, uid, me.uid));
            }
        }
        return ApiServer.ok(new JSONObject().put("list", list));
    }

    private JSONObject adminList(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        List<String> uids = new ArrayList<>();
        uids.add(room.ownerUid);
        uids.addAll(room.admins);
        return page(room, uids, me.uid, request);
    }

    private JSONObject banList(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        return page(room, new ArrayList<>(room.banned), me.uid, request);
    }

    /** Page pn (from 1) of the users, with has_more. */
    private JSONObject page(Room room, List<String> uids, String viewer, ApiRequest request) throws JSONException {
        int size = mData.getInt("page_size");
        int pn = (int) Math.max(1, request.longParam("pn", 1));
        JSONArray list = new JSONArray();
        int from = (pn - 1) * size;
        for (int i = from; i < Math.min(uids.size(), from + size); i++) {
            list.put(user(room, uids.get(i), viewer));
        }
        return ApiServer.ok(new JSONObject().put("list", list).put("has_more", uids.size() > from + size ? 1 : 0));
    }

    private JSONObject userCard(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        String uid = uidOfExt(request.param("ext", ""));
        if (uid == null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "ext");
        }
        JSONObject data = new JSONObject();
        data.put("user", user(room, uid, me.uid));
        data.put("operation_items", operations(room, me.uid, uid));
        data.put("items", new JSONArray()
                .put(new JSONObject().put("title", "胜率").put("content", "0%"))
                .put(new JSONObject().put("title", "总场次").put("content", "0"))
                .put(new JSONObject().put("title", "胜场").put("content", "0"))
                .put(new JSONObject().put("title", "负场").put("content", "0")));
        return ApiServer.ok(data);
    }

    /** What the viewer may do to the user on the person card. */
    private static JSONArray operations(Room room, String viewer, String uid) {
        JSONArray items = new JSONArray();
        int seat = room.seatOf(uid);
        if (viewer.equals(uid)) {
            if (seat >= 0) {
                items.put(OP_ACTIVE_OFF_WHEAT);
            }
            return items;
        }
        if (!canManage(room, viewer) || !outranks(room, viewer, uid)) {
            return items;
        }
        items.put(room.isBanned(uid) ? OP_CANCEL_BANNED : OP_BANNED);
        if (viewer.equals(room.ownerUid)) {
            items.put(room.isAdmin(uid) ? OP_CANCEL_ADMIN : OP_SET_ADMIN);
        }
        items.put(OP_KICK_OFF);
        if (seat >= 0) {
            items.put(OP_PASSIVE_OFF_WHEAT);
            items.put(OP_CHANGE_WHEAT);
            items.put(OP_LOCK_WHEAT);
            items.put(room.seats[seat].muted ? OP_CANCEL_CLOSED_WHEAT : OP_SET_CLOSED_WHEAT);
        } else if (room.isMember(uid) && freeSeat(room) >= 0) {
            items.put(OP_PASSIVE_ON_WHEAT);
        }
        return items;
    }

    /** type 1 makes the user an admin, 0 takes it back; the owner only. */
    private JSONObject setAdmin(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        if (!me.uid.equals(room.ownerUid)) {
            return noRight();
        }
        String uid = uidOfExt(request.param("ext", ""));
        if (uid == null || uid.equals(room.ownerUid)) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "ext");
        }
        String type = request.param("type", "");
        if (!"1".equals(type) && !"0".equals(type)) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "type");
        }
        boolean set = "1".equals(type);
        boolean changed = set ? room.admins.add(uid) : room.admins.remove(uid);
        if (changed) {
            RoomServer.get().role(Long.parseLong(room.ownerUid), room.chatRoomId, Long.parseLong(uid), RoomServer.ADMIN, set);
            signalTo(room, uid, set ? 1007 : 1008, new JSONObject());
        }
        return ApiServer.ok(null);
    }

    /** type 1 bans the user from speaking in the room, 0 lifts it; owners and admins. */
    private JSONObject setBan(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        String uid = uidOfExt(request.param("ext", ""));
        if (uid == null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "ext");
        }
        if (!canManage(room, me.uid) || !outranks(room, me.uid, uid)) {
            return noRight();
        }
        String type = request.param("type", "");
        if (!"1".equals(type) && !"0".equals(type)) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "type");
        }
        boolean ban = "1".equals(type);
        boolean changed = ban ? room.banned.add(uid) : room.banned.remove(uid);
        if (changed) {
            signalTo(room, uid, ban ? 1009 : 1010,
                    new JSONObject().put("msg", ban ? "你已被禁言" : "你已被解除禁言"));
        }
        return ApiServer.ok(null);
    }

    /** Owners and admins send a user out of the room; they cannot come back. */
    private JSONObject kickOutRoom(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        String uid = uidOfExt(request.param("ext", ""));
        if (uid == null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "ext");
        }
        if (!canManage(room, me.uid) || !outranks(room, me.uid, uid)) {
            return noRight();
        }
        room.kicked.add(uid);
        room.admins.remove(uid);
        signalTo(room, uid, 1011, new JSONObject());
        leave(room, uid);
        return ApiServer.ok(null);
    }

    private static boolean canManage(Room room, String uid) {
        return uid.equals(room.ownerUid) || room.isAdmin(uid);
    }

    /** The owner outranks everyone, an admin only the audience. */
    private static boolean outranks(Room room, String uid, String other) {
        if (other.equals(room.ownerUid) || uid.equals(other)) {
            return false;
        }
        return uid.equals(room.ownerUid) || !room.isAdmin(other);
    }

    // ---------------------------------------------------------------- the room's card and settings

    private JSONObject roomCard(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("room_id", room.id);
        data.put("display_room_id", room.id);
        data.put("room_name", room.name);
        data.put("room_icon", room.icon);
        data.put("current_user", user(room, me.uid, me.uid));
        JSONArray admins = new JSONArray();
        admins.put(user(room, room.ownerUid, me.uid));
        for (String uid : room.admins) {
            admins.put(user(room, uid, me.uid));
        }
        data.put("admin_list", admins);
        JSONArray banned = new JSONArray();
        for (String uid : room.banned) {
            banned.put(user(room, uid, me.uid));
        }
        data.put("ban_list", banned);
        data.put("share_cmd", shareCmd(room));
        return ApiServer.ok(data);
    }

    /** The owner renames the room (room_name) or changes its cover (room_icon). */
    private JSONObject editRoomInfo(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        if (!me.uid.equals(room.ownerUid)) {
            return noRight();
        }
        String name = request.param("room_name");
        String icon = request.param("room_icon");
        if (name == null && icon == null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "room_name");
        }
        if (name != null) {
            if (name.trim().isEmpty()) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "请输入房间名称");
            }
            room.name = name.trim();
        }
        if (icon != null) {
            room.icon = icon;
        }
        JSONObject info = new JSONObject().put("display_room_id", room.id).put("room_name", room.name)
                .put("room_desc", "").put("room_icon", room.icon);
        signal(room, 1005, new JSONObject().put("room_info", info).put("share_cmd", shareCmd(room)));
        return ApiServer.ok(null);
    }

    /** type 1 collects the room, 0 drops it. */
    private JSONObject roomCollect(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        String type = request.param("type", "");
        if ("1".equals(type)) {
            room.collectors.add(me.uid);
        } else if ("0".equals(type)) {
            room.collectors.remove(me.uid);
        } else {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "type");
        }
        return ApiServer.ok(null);
    }

    /** Owners and admins switch the room to chat or to a game. */
    private JSONObject setRoomMode(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        if (!canManage(room, me.uid)) {
            return noRight();
        }
        JSONObject mode = findMode(request.param("room_mode", ""), request.param("game_id", ""));
        if (mode == null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "room_mode");
        }
        setMode(room, mode);
        signalMode(room);
        return ApiServer.ok(null);
    }

    /** A game of the developer's own (is_local=1): the game id names the installed package. */
    private JSONObject setGame(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        if (!canManage(room, me.uid)) {
            return noRight();
        }
        String gameId = request.param("game_id", "").trim();
        if (gameId.isEmpty()) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "game_id");
        }
        JSONObject game = new JSONObject().put("game_id", gameId).put("game_name", gameId)
                .put("game_icon", "").put("game_package_name", gameId)
                .put("is_local", "1".equals(request.param("is_local", "0")) ? 1 : 0).put("landscape", 0)
                .put("game_conf", new JSONObject().put("show_seat", 1).put("take_over_audio_chat", 0).put("take_over_text_chat", 0));
        room.mode = new JSONObject().put("room_mode", MODE_GAME).put("room_mode_id", "local_" + gameId)
                .put("text", gameId).put("icon", "").put("game", game);
        room.game = game;
        signalMode(room);
        return ApiServer.ok(null);
    }

    private JSONObject findMode(String roomMode, String gameId) throws JSONException {
        JSONArray modes = mData.getJSONArray("room_modes");
        for (int i = 0; i < modes.length(); i++) {
            JSONObject mode = modes.getJSONObject(i);
            if (!String.valueOf(mode.optInt("room_mode")).equals(roomMode)) {
                continue;
            }
            JSONObject game = mode.optJSONObject("game");
            if (game == null || gameId.isEmpty() || gameId.equals(game.optString("game_id"))) {
                return mode;
            }
        }
        return null;
    }

    private static void setMode(Room room, JSONObject mode) {
        room.mode = mode;
        room.game = mode.optJSONObject("game");
    }

    private static void putMode(JSONObject data, Room room) throws JSONException {
        data.put("room_mode", room.modeValue());
        data.put("room_mode_id", room.mode.optString("room_mode_id"));
        data.put("room_mode_text", room.mode.optString("text"));
        data.put("game", room.game == null ? JSONObject.NULL : room.game);
    }

    private JSONArray modeList(Room room) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray modes = mData.getJSONArray("room_modes");
        for (int i = 0; i < modes.length(); i++) {
            list.put(modes.getJSONObject(i));
        }
        return list;
    }

    // ---------------------------------------------------------------- messages and reports

    /** A room message to everyone in the room; the banned cannot send. */
    private JSONObject chat(ApiRequest request, SapiAccount me, Room room) throws JSONException {
        if (!room.isMember(me.uid)) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "你不在房间里");
        }
        if (room.isBanned(me.uid)) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "你已被禁言");
        }
        String content = request.param("content", "").trim();
        if (content.isEmpty()) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "content");
        }
        String at = request.param("nick_name", "").trim();
        JSONObject params = new JSONObject();
        params.put("user", new JSONObject().put("tpl", "text").put("value", name(me.uid) + "：")
                .put("color", mData.getString("chat_name_color"))
                .put("link", "bdyiju://audioroom/personcard?params=" + encode(new JSONObject().put("ext", ext(me.uid)).toString())));
        String msg = "{{%user%}}";
        if (!at.isEmpty()) {
            params.put("at", new JSONObject().put("tpl", "text").put("value", "@" + at + " ")
                    .put("color", mData.getString("chat_name_color")));
            msg += "{{%at%}}";
        }
        params.put("content", new JSONObject().put("tpl", "text").put("value", content));
        msg += "{{%content%}}";
        signal(room, 3000, new JSONObject().put("msg", msg).put("params", params)
                .put("from", user(room, me.uid, me.uid)));
        return ApiServer.ok(null);
    }

    private JSONObject report(ApiRequest request, SapiAccount me, boolean ofUser) throws JSONException {
        JSONObject report = new JSONObject(request.params).put("api", request.apiName).put("reporter", me.uid);
        Room room = mRooms.get(request.param("room_id", ""));
        if (room != null && !ofUser) {
            room.reports.add(report);
        } else {
            mUserReports.add(report);
        }
        return ApiServer.ok(null);
    }

    // ---------------------------------------------------------------- going back to a room

    private JSONObject recoveryDialog(ApiRequest request, SapiAccount me) throws JSONException {
        Room room = mRooms.get(mLastRoom.get(me.uid));
        if (room == null || !room.isMember(me.uid)) {
            return ApiServer.ok(null);
        }
        JSONObject texts = mData.getJSONObject("recovery");
        JSONObject data = new JSONObject();
        data.put("dialog", new JSONObject().put("title", texts.getString("title"))
                .put("content", String.format(texts.getString("content"), room.name)));
        data.put("room", new JSONObject().put("room_id", room.id).put("join_cmd", joinCmd(room, "recovery")));
        return ApiServer.ok(data);
    }

    /** The user does not go back: they leave the room. */
    private JSONObject refuseRecovery(ApiRequest request, SapiAccount me) throws JSONException {
        Room room = mRooms.get(mLastRoom.get(me.uid));
        if (room != null) {
            leave(room, me.uid);
        }
        mLastRoom.remove(me.uid);
        return ApiServer.ok(null);
    }

    // ---------------------------------------------------------------- invitations, uploads, tokens

    private synchronized JSONObject roomMaterial(ApiRequest request) throws JSONException {
        Room room = mRooms.get(request.param("room_id", ""));
        if (room == null) {
            return noRoom();
        }
        JSONObject game = room.game == null ? new JSONObject() : room.game;
        JSONObject playGame = new JSONObject().put("game_id", game.optString("game_id"))
                .put("game_name", game.optString("game_name", room.mode.optString("text")))
                .put("icon_list", game.optString("icon_list")).put("icon_message", game.optString("icon_message"));
        return ApiServer.ok(new JSONObject().put("play_game", playGame).put("join_cmd", joinCmd(room, "invite")));
    }

    /** A base64 image (image) kept under /files/<dir>/ and served back by its URL. */
    private JSONObject uploadImage(ApiRequest request) throws JSONException {
        if (LoginApis.account(request) == null) {
            return notLogin();
        }
        String image = request.param("image", "");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "image");
        }
        String name = request.param("dir", "image") + "/" + UUID.randomUUID() + ".jpg";
        mServer.putFile(name, bytes);
        return ApiServer.ok(new JSONObject().put("url", mServer.fileUrl(name)));
    }

    /** The token the games know the signed-in user by; the same until the user's next session. */
    private JSONObject gameToken(ApiRequest request, SapiAccount me) throws JSONException {
        String token = mGameTokens.computeIfAbsent(me.uid, uid -> UUID.randomUUID().toString());
        return ApiServer.ok(new JSONObject().put("token", token).put("uid", me.uid));
    }

    // ---------------------------------------------------------------- signals to the room

    private void signalSeats(Room room) throws JSONException {
        signal(room, 1002, new JSONObject().put("seat_list", seatList(room, null)));
    }

    private void signalAudience(Room room) throws JSONException {
        signal(room, 1001, new JSONObject().put("total_user_count", room.members.size())
                .put("user_list", audience(room, null)));
    }

    private void signalMode(Room room) throws JSONException {
        JSONObject info = new JSONObject();
        putMode(info, room);
        signal(room, 1023, new JSONObject().put("room_info", info));
    }

    private void signal(Room room, int type, JSONObject data) throws JSONException {
        RoomServer.get().broadcast(room.chatRoomId, message(type, data));
    }

    private void signalTo(Room room, String uid, int type, JSONObject data) throws JSONException {
        RoomServer.get().unicast(room.chatRoomId, Long.parseLong(uid), message(type, data));
    }

    private static String message(int type, JSONObject data) throws JSONException {
        return new JSONObject().put("type", type).put("data", data).put("timestamp", System.currentTimeMillis()).toString();
    }

    // ---------------------------------------------------------------- users as the app reads them

    private JSONArray audience(Room room, String viewer) throws JSONException {
        JSONArray list = new JSONArray();
        for (String uid : room.members) {
            if (room.seatOf(uid) < 0) {
                list.put(user(room, uid, viewer));
            }
        }
        return list;
    }

    private JSONArray seatList(Room room, String viewer) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < room.seats.length; i++) {
            list.put(seat(room, i, viewer));
        }
        return list;
    }

    private JSONObject seat(Room room, int number, String viewer) throws JSONException {
        Seat seat = room.seats[number];
        JSONObject json = new JSONObject();
        json.put("number", number);
        json.put("show_number", number);
        json.put("seat_status", seat.uid != null ? 1 : seat.locked ? 2 : 0);
        json.put("is_mute", seat.muted ? 1 : 0);
        if (seat.uid != null) {
            json.put("user", user(room, seat.uid, viewer));
        }
        return json;
    }

    /** A user as the room shows them to the viewer (null: to everyone). */
    private JSONObject user(Room room, String uid, String viewer) throws JSONException {
        JSONObject json = new JSONObject();
        String uk = SocialEncodeUtils.getSocialEncryption(uid, UK_PREFIX);
        json.put("yiju_uid", uid);
        json.put("uk", uk);
        json.put("ext", ext(uid));
        json.put("nick_name", name(uid));
        json.put("head_img", avatar(uid));
        json.put("gender", gender(uid));
        json.put("identify", uid.equals(room.ownerUid) ? IDENTIFY_OWNER : room.isAdmin(uid) ? IDENTIFY_ADMIN : IDENTIFY_AUDIENCE);
        json.put("status", room.isMember(uid) ? 1 : 0);
        json.put("is_in_room", room.isMember(uid) ? 1 : 0);
        json.put("is_on_seat", room.seatOf(uid) >= 0 ? 1 : 0);
        json.put("is_banned", room.isBanned(uid) ? 1 : 0);
        json.put("is_collected", room.collectors.contains(uid) ? 1 : 0);
        json.put("is_self", uid.equals(viewer) ? 1 : 0);
        json.put("is_friend", 0);
        json.put("im_cmd", "bdyiju://im/chat?params=" + encode(new JSONObject().put("uk", uk).toString()));
        json.put("join_cmd", joinCmd(room, "card"));
        return json;
    }

    String name(String uid) {
        ProfileApis profiles = mServer.module(ProfileApis.class);
        Map<String, String> profile = profiles == null ? null : profiles.profileOf(uid);
        if (profile != null && profile.get("nick_name") != null && !profile.get("nick_name").isEmpty()) {
            return profile.get("nick_name");
        }
        ChatServer.Account account = ChatServer.get().byBduid(Long.parseLong(uid));
        if (account != null && !account.name.isEmpty()) {
            return account.name;
        }
        String name = mNames.get(uid);
        return name == null || name.isEmpty() ? "用户" + uid : name;
    }

    String avatar(String uid) {
        ProfileApis profiles = mServer.module(ProfileApis.class);
        Map<String, String> profile = profiles == null ? null : profiles.profileOf(uid);
        if (profile != null && profile.get("head_img") != null && !profile.get("head_img").isEmpty()) {
            return profile.get("head_img");
        }
        ChatServer.Account account = ChatServer.get().byBduid(Long.parseLong(uid));
        return account == null ? "" : account.avatar;
    }

    /** 0 female, 1 male, 2 not told. */
    int gender(String uid) {
        ProfileApis profiles = mServer.module(ProfileApis.class);
        Map<String, String> profile = profiles == null ? null : profiles.profileOf(uid);
        String sex = profile == null ? null : profile.get("sex");
        return "女".equals(sex) ? 0 : "男".equals(sex) ? 1 : 2;
    }

    void seen(SapiAccount account) {
        if (account.displayname != null) {
            mNames.put(account.uid, account.displayname);
        }
    }

    static String ext(String uid) {
        try {
            return new JSONObject().put("uk", SocialEncodeUtils.getSocialEncryption(uid, UK_PREFIX)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The uid of a user's ext ({"uk": ...}), or null. */
    static String uidOfExt(String ext) {
        try {
            String uid = SocialEncodeUtils.getSocialDecrypt(new JSONObject(ext).optString("uk"), UK_PREFIX);
            Long.parseLong(uid);
            return uid;
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    static String joinCmd(Room room, String entry) throws JSONException {
        return "bdyiju://audioroom/join?params=" + encode(new JSONObject().put("room_id", room.id).put("entry", entry).toString());
    }

    private String shareCmd(Room room) throws JSONException {
        JSONObject share = mData.getJSONObject("share");
        JSONObject params = new JSONObject().put("title", share.getString("title"))
                .put("content", share.getString("content")).put("icon", room.icon)
                .put("link", share.getString("link") + room.id).put("show_friends", "1")
                .put("join_cmd", joinCmd(room, "share"))
                .put("game_id", room.game == null ? "" : room.game.optString("game_id"));
        return "bdyiju://utils/share?params=" + encode(params.toString());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject notLogin() throws JSONException {
        return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
    }

    private static JSONObject noRoom() throws JSONException {
        return ApiServer.error(ApiServer.ERRNO_NOT_FOUND, "房间不存在");
    }

    private static JSONObject noRight() throws JSONException {
        return ApiServer.error(ApiServer.ERRNO_PARAM, "没有权限");
    }
}
