/*
 * API names of messages, friends and groups (news tab): friends and friend requests
 * (friend/myfriend, apply, applymulti, agree, delete, applylist, search), the played-together
 * records and recommendations (game/meetmain, game/meet, game/friendrecommend), groups
 * (group/config, group/create, group/join; the group switch of sys/update), games to play with a
 * group (group/gamelist, group/createroom), the state of the audio rooms that group invites name
 * (group/mgetroominfo), user cards (user/userinfomulti, user/businesscard)
 * and the official message bar (msg/msgbarlist).
 *
 * Users are the signed-in accounts the server has seen (any request of theirs) and those added
 * with addUser; their names and avatars are the chat server's user directory. A friend request
 * reaches its receiver as a chat-server notice (chat type 23) and a group lives on the chat
 * server, so the IM side sees both. A room made for a group is a number this server hands out
 * with the game's link (the game servers are not rebuilt); a game played in an audio room gets the
 * user's own room, or the game's link to make one. Records of finished games are reported with addRecord (the
 * game servers are not rebuilt). Rules, notices and texts are the server's own data
 * (stubserver/news.json).
 */
package stubserver;

import com.baidu.sapi2.SapiAccount;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.yiju.utils.ChineseCharToEn;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.chat.ChatServer;

/**
 * Serves the social endpoints from in-memory state: handlers that need a caller resolve it through
 * me(), which gives 0 for no account or a guest (answered with a not-logged-in error) and
 * otherwise adds the bduid to mUsers and fills an empty chat-server name from the account. Friend
 * sets in mFriends are kept symmetric by befriend and friend/delete, and an unagreed request from
 * the same sender to the same receiver is reused with a new time. Records added through addRecord
 * feed game/meet, game/meetmain and the recommendations, user lists arrive as uks or exts that
 * users() decodes, and names come from ChatServer, so a user without one is never recommended.
 */
public class NewsApis implements ApiModule {
    private static final String PREFIX = "baiduuid_";
    private static final int APPLY_PAGE_SIZE = 20;
    private static final int SEARCH_PAGE_SIZE = 20;

    private final JSONObject mData = ApiServer.data("news");
    /** Known users (bduid), in the order the server met them. */
    private final Set<Long> mUsers = new LinkedHashSet<>();
    private final Map<Long, Set<Long>> mFriends = new ConcurrentHashMap<>();
    private final List<Apply> mApplies = new ArrayList<>();
    private final List<Record> mRecords = new ArrayList<>();
    /** When each user last listed the message bar (seconds). */
    private final Map<Long, Long> mOfficialSeen = new ConcurrentHashMap<>();
    private long mNextApplyId = 1;
    private long mNextRoomId = 1;
    private ApiServer mServer;

    /** A friend request. */
    private static final class Apply {
        final long id;
        final long from;
        final long to;
        long time;
        boolean agreed;

        Apply(long id, long from, long to, long time) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.time = time;
        }
    }

    /** A finished game as its server reports it. */
    private static final class Record {
        final String gameName;
        final String icon;
        final String roomDesc;
        final int type;
        final long time;
        final long host;
        final List<Long> players;
        final Set<Long> winners;

        Record(String gameName, String icon, String roomDesc, int type, long time, long host,
                List<Long> players, Set<Long> winners) {
            this.gameName = gameName;
            this.icon = icon;
            this.roomDesc = roomDesc;
            this.type = type;
            this.time = time;
            this.host = host;
            this.players = players;
            this.winners = winners;
        }
    }

    @Override
    public void register(ApiServer server) throws JSONException {
        mServer = server;
        server.images(mData);
        // the switch of the group chats (sys/update "group")
        server.config().put("group", new JSONObject().put("group_switch", mData.optInt("group_switch")));

        server.api("friend/myfriend", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            List<Long> friends = new ArrayList<>(friendsOf(me));
            List<JSONObject> cards = new ArrayList<>();
            for (long friend : friends) {
                cards.add(card(me, friend).put("chart", chart(name(friend))));
            }
            Collections.sort(cards, (a, b) -> a.optString("chart").compareTo(b.optString("chart")));
            return ApiServer.ok(new JSONArray(cards));
        });

        server.api("friend/apply", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            List<Long> targets = users(request.param("ext", ""));
            if (targets.size() != 1) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "ext");
            }
            String error = apply(me, targets.get(0));
            return error == null ? ApiServer.ok(true) : ApiServer.error(ApiServer.ERRNO_PARAM, error);
        });

        server.api("friend/applymulti", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            boolean any = false;
            for (long target : users(request.param("ext", ""))) {
                any |= apply(me, target) == null;
            }
            return any ? ApiServer.ok(true) : ApiServer.error(ApiServer.ERRNO_PARAM, "没有可以添加的好友");
        });

        server.api("friend/agree", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            Apply apply = findApply(request.longParam("apply_id", 0));
            if (apply == null || apply.to != me) {
                return ApiServer.error(ApiServer.ERRNO_NOT_FOUND, "申请不存在");
            }
            synchronized (this) {
                apply.agreed = true;
            }
            befriend(apply.from, apply.to);
            return ApiServer.ok(true);
        });

        server.api("friend/delete", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            List<Long> targets = users(request.param("ext", ""));
            if (targets.size() != 1 || !friendsOf(me).contains(targets.get(0))) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "不是好友");
            }
            friendsOf(me).remove(targets.get(0));
            friendsOf(targets.get(0)).remove(me);
            return ApiServer.ok(true);
        });

        server.api("friend/applylist", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            List<Apply> mine = new ArrayList<>();
            synchronized (this) {
                for (Apply apply : mApplies) {
                    if (apply.to == me) {
                        mine.add(apply);
                    }
                }
            }
            Collections.sort(mine, (a, b) -> Long.compare(b.time, a.time));
            int pn = (int) Math.max(1, request.longParam("pn", 1));
            JSONArray list = new JSONArray();
            for (int i = (pn - 1) * APPLY_PAGE_SIZE; i < Math.min(mine.size(), pn * APPLY_PAGE_SIZE); i++) {
                Apply apply = mine.get(i);
                JSONObject item = card(me, apply.from);
                item.put("apply_id", String.valueOf(apply.id));
                item.put("flag", apply.agreed ? "2" : "1");
                item.put("flag_str", apply.agreed ? "已添加" : "添加");
                item.put("invite_time", String.valueOf(apply.time));
                item.put("time_str", dayOf(apply.time));
                list.put(item);
            }
            return ApiServer.ok(new JSONObject().put("list", list)
                    .put("has_more", mine.size() > pn * APPLY_PAGE_SIZE ? 1 : 0));
        });

        server.api("friend/search", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            String word = request.param("query_word", "").trim();
            if (word.isEmpty()) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "query_word");
            }
            List<Long> found = new ArrayList<>();
            for (long user : knownUsers()) {
                if (String.valueOf(user).equals(word) || name(user).contains(word)) {
                    found.add(user);
                }
            }
            int pn = (int) Math.max(1, request.longParam("pn", 1));
            JSONArray list = new JSONArray();
            for (int i = (pn - 1) * SEARCH_PAGE_SIZE; i < Math.min(found.size(), pn * SEARCH_PAGE_SIZE); i++) {
                long user = found.get(i);
                String name = escape(name(user));
                JSONObject item = card(me, user);
                item.put("yiju_uid", user);
                item.put("highlight", name.replace(escape(word), "<font color='#FF7A93'>" + escape(word) + "</font>"));
                list.put(item);
            }
            return ApiServer.ok(new JSONObject().put("list", list)
                    .put("has_more", found.size() > pn * SEARCH_PAGE_SIZE ? 1 : 0));
        });

        server.api("game/meetmain", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            List<Record> records = recordsOf(me);
            JSONArray record = new JSONArray();
            for (int i = 0; i < Math.min(records.size(), mData.optInt("meet_main_records")); i++) {
                record.put(record(me, records.get(i)));
            }
            JSONObject data = new JSONObject();
            data.put("battle_record", new JSONObject().put("default_cmd", mData.optString("meet_default_cmd"))
                    .put("record", record));
            List<JSONObject> recommend = recommend(me);
            if (!recommend.isEmpty()) {
                data.put("friend_recommend", new JSONObject().put("user_list",
                        new JSONArray(recommend.subList(0, Math.min(recommend.size(), mData.optInt("recommend_main_users"))))));
            }
            return ApiServer.ok(data);
        });

        server.api("game/meet", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            List<Record> records = recordsOf(me);
            int pn = (int) Math.max(1, request.longParam("pn", 1));
            int rn = (int) Math.max(1, request.longParam("rn", 10));
            JSONArray record = new JSONArray();
            for (int i = (pn - 1) * rn; i < Math.min(records.size(), pn * rn); i++) {
                record.put(record(me, records.get(i)));
            }
            return ApiServer.ok(new JSONObject().put("default_cmd", mData.optString("meet_default_cmd"))
                    .put("record", record).put("has_more", records.size() > pn * rn ? 1 : 0));
        });

        server.api("game/friendrecommend", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            List<JSONObject> recommend = recommend(me);
            int pn = (int) Math.max(1, request.longParam("pn", 1));
            int rn = (int) Math.max(1, request.longParam("rn", 10));
            JSONArray list = new JSONArray();
            for (int i = (pn - 1) * rn; i < Math.min(recommend.size(), pn * rn); i++) {
                list.put(recommend.get(i));
            }
            return ApiServer.ok(new JSONObject().put("user_list", list)
                    .put("has_more", recommend.size() > pn * rn ? 1 : 0));
        });

        server.api("group/config", request ->
                ApiServer.ok(new JSONObject().put("rule", mData.optJSONArray("group_rules"))));

        server.api("group/create", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            String name = request.param("name", "").trim();
            if (name.isEmpty() || name.length() > mData.optInt("group_name_max")) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "群名称需为1-" + mData.optInt("group_name_max") + "个字");
            }
            ChatServer.Group group = ChatServer.get().createGroup(me, name, null);
            return ApiServer.ok(new JSONObject().put("group_id", String.valueOf(group.groupId)));
        });

        server.api("group/join", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            long groupId = request.longParam("group_id", 0);
            Map<Long, Integer> members = ChatServer.get().groupMembers(groupId);
            if (members == null) {
                return ApiServer.error(ApiServer.ERRNO_NOT_FOUND, "群聊不存在");
            }
            if (!members.containsKey(me)) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "你不在该群聊中");
            }
            List<Long> invited = new ArrayList<>();
            for (long user : users(request.param("member", ""))) {
                if (friendsOf(me).contains(user) && !members.containsKey(user)) {
                    invited.add(user);
                }
            }
            if (invited.isEmpty()) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "没有可以邀请的好友");
            }
            if (members.size() + invited.size() > mData.optInt("group_member_max")) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "群聊人数已满");
            }
            ChatServer.get().addGroupMembers(groupId, invited);
            return ApiServer.ok(true);
        });

        server.api("group/gamelist", request -> ApiServer.ok(mData.optJSONArray("invite_games")));

        // the audio rooms that date-play invites name: the seats taken, and join while a seat is free
        server.api("group/mgetroominfo", request -> {
            JSONArray list = new JSONArray();
            for (String id : request.param("room_ids", "").split(",")) {
                AudioRoomApis.Room room = mServer.module(AudioRoomApis.class).room(id.trim());
                if (room == null) {
                    continue;
                }
                int seated = 0;
                boolean free = false;
                for (int i = 0; i < room.seats.length; i++) {
                    seated += room.seatUser(i) == null ? 0 : 1;
                    free |= i > 0 && room.seatUser(i) == null && !room.isLocked(i);
                }
                list.put(new JSONObject().put("room_id", room.id)
                        .put("process", String.format(mData.optString("room_process"), seated, room.seats.length))
                        .put("button_text", mData.optString(free ? "room_join" : "room_watch")));
            }
            return ApiServer.ok(list);
        });

        server.api("group/createroom", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            Map<Long, Integer> members = ChatServer.get().groupMembers(request.longParam("group_id", 0));
            if (members == null || !members.containsKey(me)) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "你不在该群聊中");
            }
            JSONArray games = mData.optJSONArray("invite_games");
            for (int i = 0; i < games.length(); i++) {
                JSONObject game = games.optJSONObject(i);
                if (game.optLong("type") == request.longParam("type", 0)) {
                    // a game of another type is played in an audio room: the user's own room if
                    // there is one, else the game's command opens the room creation
                    if (game.optLong("type") != 1 && game.optLong("type") != 2) {
                        AudioRoomApis.Room own = null;
                        for (AudioRoomApis.Room room : mServer.module(AudioRoomApis.class).rooms()) {
                            own = room.ownerUid.equals(String.valueOf(me)) ? room : own;
                        }
                        return ApiServer.ok(own == null
                                ? new JSONObject().put("cmd", game.optString("cmd")).put("is_own_room", 0)
                                : new JSONObject().put("room_id", own.id).put("is_own_room", 1)
                                        .put("cmd", AudioRoomApis.joinCmd(own, "invite")));
                    }
                    long roomId;
                    synchronized (this) {
                        roomId = mNextRoomId++;
                    }
                    String cmd = game.optString("cmd").replaceAll("params=[^&]*", "params="
                            + urlEncode(new JSONObject().put("roomId", String.valueOf(roomId)).toString()));
                    return ApiServer.ok(new JSONObject().put("room_id", String.valueOf(roomId))
                            .put("cmd", cmd).put("is_own_room", 1));
                }
            }
            return ApiServer.error(ApiServer.ERRNO_PARAM, "type");
        });

        server.api("user/userinfomulti", request -> {
            long me = me(request);
            boolean needFriend = "1".equals(request.param("need_friend"));
            JSONArray data = new JSONArray();
            for (long user : users(request.param("uk", ""))) {
                // ranks per game type come from the game servers (not rebuilt): none known
                JSONObject card = card(me, user).put("rank", new JSONObject()).put("platform_level_pic", "");
                if (!needFriend) {
                    card.remove("is_friend");
                }
                data.put(card);
            }
            return ApiServer.ok(data);
        });

        server.api("user/businesscard", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            String file = "card_" + me + ".png";
            mServer.putFile(file, cardImage(me));
            JSONObject data = new JSONObject();
            data.put("url", mServer.fileUrl(file));
            data.put("share_url", "https://app.example/m/growth/personashare?ext="
                    + URLEncoder.encode(ext(me), "UTF-8"));
            return ApiServer.ok(data);
        });

        server.api("msg/msgbarlist", request -> {
            long me = me(request);
            JSONObject official = mData.optJSONObject("official");
            JSONArray notices = official.optJSONArray("notices");
            JSONObject last = notices.optJSONObject(notices.length() - 1);
            Long seen = me == 0 ? null : mOfficialSeen.put(me, System.currentTimeMillis() / 1000);
            int unread = 0;
            for (int i = 0; i < notices.length(); i++) {
                if (seen == null || notices.optJSONObject(i).optLong("time") > seen) {
                    unread++;
                }
            }
            String page = "official.html";
            mServer.putFile(page, officialPage(official).getBytes(StandardCharsets.UTF_8));
            JSONObject msg = new JSONObject();
            msg.put("name", official.optString("name"));
            msg.put("icon", official.optString("icon"));
            msg.put("cmd", "bdyiju://webview?params=" + URLEncoder.encode(
                    new JSONObject().put("url_key", mServer.fileUrl(page)).toString(), "UTF-8"));
            msg.put("cnt", unread);
            msg.put("content", last.optString("title"));
            msg.put("time", dayOf(last.optLong("time")));
            msg.put("real_time", String.valueOf(last.optLong("time")));
            return ApiServer.ok(new JSONObject().put("official_msg", msg));
        });
    }

    // ---------------------------------------------------------------- for tests and other modules

    /** A user of another device (signed in elsewhere), with the name the lists show. */
    public long addUser(long bduid, String name) {
        ChatServer.get().setProfile(bduid, name, "");
        synchronized (this) {
            mUsers.add(bduid);
        }
        return bduid;
    }

    /** A friend request from one user to another, as friend/apply makes it; null or why not. */
    public String apply(long from, long to) throws JSONException {
        if (from == to) {
            return "不能添加自己为好友";
        }
        if (friendsOf(from).contains(to)) {
            return "已经是好友了";
        }
        Apply apply = null;
        long now = System.currentTimeMillis() / 1000;
        synchronized (this) {
            mUsers.add(to);
            for (Apply old : mApplies) {
                if (old.from == from && old.to == to && !old.agreed) {
                    apply = old;
                    apply.time = now;
                }
            }
            if (apply == null) {
                apply = new Apply(mNextApplyId++, from, to, now);
                mApplies.add(apply);
            }
        }
        JSONObject ext = new JSONObject();
        ext.put("type", "fiend_apply");
        ext.put("text", name(from) + "请求添加你为好友");
        ext.put("nick_name", name(from));
        ext.put("head_img", avatar(from));
        ext.put("cmd", "bdyiju://news/newFriends");
        JSONObject content = new JSONObject();
        content.put("id", apply.id);
        content.put("msg", new JSONObject().put("ext", new JSONObject().put("ext", ext)));
        ChatServer.get().notice(to, content.toString());
        return null;
    }

    public void befriend(long a, long b) {
        friendsOf(a).add(b);
        friendsOf(b).add(a);
    }

    public Set<Long> friendsOf(long user) {
        return mFriends.computeIfAbsent(user, key -> ConcurrentHashMap.newKeySet());
    }

    /**
     * A finished game: its players (bduids, the first listed first), the host and the winners.
     * type 1 is a game whose player list the app folds.
     */
    public synchronized void addRecord(String gameName, String icon, String roomDesc, int type, long time,
            long host, List<Long> players, Set<Long> winners) {
        mRecords.add(new Record(gameName, icon, roomDesc, type, time, host, new ArrayList<>(players),
                new LinkedHashSet<>(winners)));
        mUsers.addAll(players);
    }

    /** The records a user played in, newest first, as game/meet lists them (user/record lists them too). */
    public List<JSONObject> records(long me) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (Record record : recordsOf(me)) {
            result.add(record(me, record));
        }
        return result;
    }

    /** The ext the app sends for a user: the encoded uk and the user type. */
    public static String ext(long bduid) throws JSONException {
        return new JSONObject().put("uk", uk(bduid)).put("user_type", "ugc").toString();
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject notLogin() throws JSONException {
        return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
    }

    /** The signed-in user of a request (bduid), or 0; the server remembers the user. */
    private long me(ApiRequest request) {
        SapiAccount account = LoginApis.account(request);
        if (account == null || account.guest) {
            return 0;
        }
        long bduid = Long.parseLong(account.uid);
        ChatServer.Account chat = ChatServer.get().account(bduid);
        if (chat.name.isEmpty()) {
            ChatServer.get().setProfile(bduid, account.displayname, chat.avatar);
        }
        synchronized (this) {
            mUsers.add(bduid);
        }
        return bduid;
    }

    private synchronized List<Long> knownUsers() {
        return new ArrayList<>(mUsers);
    }

    private static String uk(long bduid) {
        return SocialEncodeUtils.getSocialEncryption(String.valueOf(bduid), PREFIX);
    }

    /**
     * The users (bduids) a parameter names: encoded uks or exts ({"uk": ...}), comma-separated.
     */
    static List<Long> users(String value) {
        List<Long> result = new ArrayList<>();
        List<String> uks = new ArrayList<>();
        try {
            JSONArray array = new JSONArray("[" + value + "]");
            for (int i = 0; i < array.length(); i++) {
                Object item = array.get(i);
                uks.add(item instanceof JSONObject ? ((JSONObject) item).optString("uk") : String.valueOf(item));
            }
        } catch (JSONException e) {
            Collections.addAll(uks, value.split(","));
        }
        for (String uk : uks) {
            try {
                long bduid = Long.parseLong(SocialEncodeUtils.getSocialDecrypt(uk.trim(), PREFIX));
                if (!result.contains(bduid)) {
                    result.add(bduid);
                }
            } catch (RuntimeException e) {
                // not a uk of this server: skipped
            }
        }
        return result;
    }

    private static String name(long bduid) {
        ChatServer.Account account = ChatServer.get().byBduid(bduid);
        return account == null ? "" : account.name;
    }

    private static String avatar(long bduid) {
        ChatServer.Account account = ChatServer.get().byBduid(bduid);
        return account == null ? "" : account.avatar;
    }

    /** The card of a user as the lists show it, seen by "me". */
    private JSONObject card(long me, long user) throws JSONException {
        String ext = ext(user);
        JSONObject card = new JSONObject();
        card.put("uk", uk(user));
        card.put("ext", ext);
        card.put("user_type", "ugc");
        card.put("nick_name", name(user));
        card.put("head_img", avatar(user));
        card.put("big_head_img", avatar(user));
        card.put("gender", 0);
        card.put("sign", "");
        card.put("cmd", "bdyiju://author/details?params="
                + urlEncode(new JSONObject().put("ext", ext).toString()));
        card.put("is_self", user == me ? 1 : 0);
        card.put("is_friend", friendsOf(me).contains(user) ? 1 : 0);
        return card;
    }

    private static String chart(String name) {
        String letter = new ChineseCharToEn().getFirstLetter(name).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    private synchronized Apply findApply(long id) {
        for (Apply apply : mApplies) {
            if (apply.id == id) {
                return apply;
            }
        }
        return null;
    }

    /** The records a user played in, newest first. */
    private synchronized List<Record> recordsOf(long me) {
        List<Record> records = new ArrayList<>();
        for (Record record : mRecords) {
            if (record.players.contains(me)) {
                records.add(record);
            }
        }
        Collections.sort(records, (a, b) -> Long.compare(b.time, a.time));
        return records;
    }

    private JSONObject record(long me, Record record) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("game_name", record.gameName);
        json.put("icon", record.icon);
        json.put("room_desc", record.roomDesc);
        json.put("player_desc", record.players.size() + "人");
        json.put("time", String.valueOf(record.time));
        json.put("type", record.type);
        json.put("is_win", record.winners.contains(me) ? 1 : 0);
        JSONArray players = new JSONArray();
        for (long player : record.players) {
            JSONObject card = card(me, player);
            card.put("is_host", player == record.host ? 1 : 0);
            card.put("ucenter_cmd", card.optString("cmd"));
            players.put(card);
        }
        json.put("player_list", players);
        return json;
    }

    /**
     * Users to recommend: who played with me first (newest game first), then the other users the
     * server knows; never me or my friends.
     */
    private List<JSONObject> recommend(long me) throws JSONException {
        Map<Long, String> reasons = new LinkedHashMap<>();
        for (Record record : recordsOf(me)) {
            for (long player : record.players) {
                reasons.putIfAbsent(player, mData.optString("reason_played"));
            }
        }
        for (long user : knownUsers()) {
            reasons.putIfAbsent(user, mData.optString("reason_known"));
        }
        List<JSONObject> result = new ArrayList<>();
        for (Map.Entry<Long, String> entry : reasons.entrySet()) {
            long user = entry.getKey();
            if (user != me && !friendsOf(me).contains(user) && !name(user).isEmpty()) {
                result.add(card(me, user).put("reason", entry.getValue()));
            }
        }
        return result;
    }

    /** "今天", "昨天" or the date of a time (seconds). */
    private static String dayOf(long time) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(time * 1000);
        java.util.Calendar today = java.util.Calendar.getInstance();
        if (day.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)) {
            int days = today.get(java.util.Calendar.DAY_OF_YEAR) - day.get(java.util.Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return "今天";
            } else if (days == 1) {
                return "昨天";
            }
        }
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String officialPage(JSONObject official) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(official.optString("name"))).append("</title></head><body>");
        JSONArray notices = official.optJSONArray("notices");
        for (int i = notices.length() - 1; i >= 0; i--) {
            JSONObject notice = notices.optJSONObject(i);
            html.append("<h3>").append(escape(notice.optString("title"))).append("</h3><p>")
                    .append(escape(notice.optString("content"))).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /**
     * The user's card as a picture: a plain card-coloured PNG (the card renderer is not rebuilt),
     * one colour per user so that two cards differ.
     */
    private static byte[] cardImage(long bduid) {
        int width = 384;
        int height = 600;
        int rgb = 0x7B61FF ^ (int) (bduid * 2654435761L & 0x3F3F3F);
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = new byte[13];
        writeInt(header, 0, width);
        writeInt(header, 4, height);
        header[8] = 8;
        header[9] = 2;
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        writeInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] crcBytes = new byte[4];
        writeInt(crcBytes, 0, (int) crc.getValue());
        out.write(crcBytes, 0, 4);
    }

    private static void writeInt(byte[] target, int offset, int value) {
        target[offset] = (byte) (value >>> 24);
        target[offset + 1] = (byte) (value >>> 16);
        target[offset + 2] = (byte) (value >>> 8);
        target[offset + 3] = (byte) value;
    }
}
