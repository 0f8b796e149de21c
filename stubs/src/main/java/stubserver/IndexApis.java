/*
 * API names of the home feed (index tab) and the game halls: the home hall (home/audiohall) and
 * its hot-room pages (home/audiohotroom), the operation pop-ups and their clicks (home/popwindow,
 * home/popwindowop), the room search (home/roomsearch), the daily sign-in (task/signin), the game
 * halls (home/gamehall) with their hot rooms and players (home/hotroom, home/player), and the
 * "home" entry of the common config (coin rules, hot-room refresh time).
 *
 * Coins, sign-in days and the pop-ups a user has handled live in memory, built by the requests;
 * the rooms and the users' names and pictures are those of the audio rooms (AudioRoomApis). What only the
 * server owns (games, courses, operation entries, banner, pop-ups, texts) is in
 * stubserver/index.json.
 */
package stubserver;

import com.baidu.sapi2.SapiAccount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class IndexApis implements ApiModule {
    /** game_id of the hall's "all games" filter. */
    private static final String ALL_GAMES = "-1";

    private final JSONObject mData = ApiServer.data("index");
    /** Coins by uid. */
    private final Map<String, Integer> mCoins = new ConcurrentHashMap<>();
    /** The day (yyyy-MM-dd) each uid last signed in. */
    private final Map<String, String> mSignedIn = new ConcurrentHashMap<>();
    /** Ids of the pop-ups each user (uid, or cuid of a guest) clicked or closed. */
    private final Map<String, Set<Integer>> mPopsHandled = new ConcurrentHashMap<>();
    private ApiServer mServer;

    @Override
    public void register(ApiServer server) throws JSONException {
        mServer = server;
        server.config().put("home", mData.getJSONObject("home_config"));

        server.api("home/audiohall", this::audioHall);
        server.api("home/audiohotroom", request -> {
            int pn = (int) request.longParam("pn", 1);
            return ApiServer.ok(roomPage(request.param("game_id", ALL_GAMES), pn));
        });
        server.api("home/popwindow", request -> {
            Set<Integer> handled = mPopsHandled.get(viewer(request));
            JSONArray list = new JSONArray();
            JSONArray pops = mData.getJSONArray("popwindows");
            for (int i = 0; i < pops.length(); i++) {
                JSONObject pop = pops.getJSONObject(i);
                if (handled == null || !handled.contains(pop.getInt("id"))) {
                    list.put(pop);
                }
            }
            return ApiServer.ok(new JSONObject().put("window_list", list));
        });
        server.api("home/popwindowop", request -> {
            int id = (int) request.longParam("id", -1);
            int operation = (int) request.longParam("operation", 0);
            if (popWindow(id) == null || (operation != 1 && operation != 2)) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "参数错误");
            }
            mPopsHandled.computeIfAbsent(viewer(request), key -> ConcurrentHashMap.newKeySet()).add(id);
            return ApiServer.ok(null);
        });
        server.api("home/roomsearch", this::roomSearch);
        server.api("task/signin", this::signIn);
        server.api("home/gamehall", this::gameHall);
        server.api("home/hotroom", request -> {
            JSONObject game = gameOfRoomType((int) request.longParam("type", 0));
            if (game == null) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "参数错误");
            }
            return ApiServer.ok(hallRooms(game, (int) request.longParam("pn", 1)));
        });
        server.api("home/player", request -> {
            JSONObject game = gameOfRoomType((int) request.longParam("type", 0));
            if (game == null) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "参数错误");
            }
            return ApiServer.ok(hallPlayers(game, (int) request.longParam("pn", 1)));
        });
    }

    /** The coins of a user. */
    public int coins(String uid) {
        return mCoins.getOrDefault(uid, 0);
    }

    // ---------------------------------------------------------------- home hall

    private JSONObject audioHall(ApiRequest request) throws JSONException {
        SapiAccount me = LoginApis.account(request);
        JSONObject data = new JSONObject();
        if (me != null) {
            data.put("user_info", userInfo(me));
            data.put("cmd", roomCmd(me));
        }
        data.put("operation", mData.getJSONArray("operation"));
        data.put("banner", mData.getJSONObject("banner"));
        data.put("play_game", playGame());
        JSONObject hotRoom = roomPage(ALL_GAMES, 1);
        hotRoom.put("game_list", gameList());
        data.put("hot_room", hotRoom);
        return ApiServer.ok(data);
    }

    private JSONObject userInfo(SapiAccount me) throws JSONException {
        audioRooms().seen(me);
        JSONObject info = new JSONObject();
        info.put("nick_name", audioRooms().name(me.uid));
        info.put("head_img", audioRooms().avatar(me.uid));
        info.put("icon_widget", "");
        info.put("gender", audioRooms().gender(me.uid));
        info.put("coin", String.valueOf(coins(me.uid)));
        info.put("coin_url", "");
        info.put("coin_cmd", "bdyiju://coinRule/dialog");
        info.put("cmd", "bdyiju://my/index");
        info.put("platform_level_pic", "");
        info.put("platform_level_cmd", "");
        info.put("level_tips", mData.getString("level_tips"));
        info.put("more_cmd", "bdyiju://my/index");
        return info;
    }

    /** Create and search: a user who owns a room gets the way back into it instead of "create". */
    private JSONObject roomCmd(SapiAccount me) throws JSONException {
        JSONObject search = mData.getJSONObject("search");
        JSONObject searchParams = new JSONObject().put("type", "0")
                .put("inputMaxLength", search.getString("max_length"))
                .put("inputMinLength", search.getString("min_length"));
        AudioRoomApis.Room own = null;
        for (AudioRoomApis.Room room : rooms()) {
            if (me.uid.equals(room.ownerUid)) {
                own = room;
            }
        }
        JSONObject cmd = new JSONObject();
        cmd.put("create_room", own == null ? "bdyiju://audioroom/create" : AudioRoomApis.joinCmd(own, "index"));
        cmd.put("create_room_status", own == null ? 0 : 1);
        cmd.put("search_room", scheme("searchRoom/dialog", searchParams));
        return cmd;
    }

    /** The game cards (a grid item each, and a long entrance into each game hall) and courses. */
    private JSONObject playGame() throws JSONException {
        JSONArray games = mData.getJSONArray("games");
        JSONObject course = new JSONObject();
        JSONArray list = new JSONArray();
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            String key = game.getString("key");
            course.put(key, game.getJSONArray("course"));
            String courseCmd = scheme("course/dialog", new JSONObject().put("type", key));
            list.put(new JSONObject().put("name", game.getString("name")).put("pic", "")
                    .put("game_id", game.getString("game_id")).put("log_value", key)
                    .put("cmd", scheme("audioroom/quickstart", new JSONObject()
                            .put("game_id", game.getString("game_id")).put("entry", "index")))
                    .put("course_cmd", courseCmd).put("is_long", 0));
        }
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            list.put(new JSONObject().put("pic", "").put("cmd", game.getString("hall_cmd"))
                    .put("course_cmd", scheme("course/dialog", new JSONObject().put("type", game.getString("key"))))
                    .put("log_value", game.getString("entry_log")).put("is_long", 1));
        }
        JSONObject choose = new JSONObject()
                .put("firstScheme", games.getJSONObject(0).getString("hall_cmd"))
                .put("secondScheme", games.getJSONObject(1).getString("hall_cmd"));
        return new JSONObject().put("more_cmd", scheme("chooseGame/dialog", choose))
                .put("course", course).put("list", list);
    }

    /** The games the hall can filter by. */
    private JSONArray gameList() throws JSONException {
        JSONArray result = new JSONArray();
        JSONArray games = mData.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            result.put(new JSONObject().put("game_id", game.getString("game_id")).put("name", game.getString("name")));
        }
        return result;
    }

    /** A page of the live rooms of a game (or of all), fullest first. */
    private JSONObject roomPage(String gameId, int pn) throws JSONException {
        List<AudioRoomApis.Room> rooms = new ArrayList<>();
        for (AudioRoomApis.Room room : rooms()) {
            if (ALL_GAMES.equals(gameId) || gameId.equals(gameIdOf(room))) {
                rooms.add(room);
            }
        }
        rooms.sort((a, b) -> Integer.compare(b.members.size(), a.members.size()));
        JSONArray list = new JSONArray();
        for (AudioRoomApis.Room room : page(rooms, pn)) {
            list.put(hotRoom(room));
        }
        boolean hasMore = Math.max(pn, 1) * mData.getInt("page_size") < rooms.size();
        return new JSONObject().put("list", list).put("has_more", hasMore ? 1 : 0);
    }

    private JSONObject hotRoom(AudioRoomApis.Room room) throws JSONException {
        JSONObject game = room.game;
        JSONObject json = new JSONObject();
        json.put("display_room_id", room.id);
        json.put("room_name", room.name == null ? "" : room.name);
        json.put("room_desc", game == null ? "" : game.optString("game_name"));
        json.put("room_icon", room.icon == null ? "" : room.icon);
        json.put("bottom_pic", "");
        json.put("bottom_pic_texture", "");
        json.put("bottom_pic_color", "");
        json.put("bottom_pic_gamename", game == null ? "" : game.optString("game_icon"));
        json.put("process", game == null ? "" : game.optString("game_name"));
        json.put("join_cmd", AudioRoomApis.joinCmd(room, "index"));
        json.put("total_user_str", room.members.size() + "人");
        json.put("game_id", game == null ? "" : game.optString("game_id"));
        json.put("room_type", String.valueOf(room.type));
        if (room.ownerUid != null && room.members.contains(room.ownerUid)) {
            json.put("owner", new JSONObject().put("uk", new JSONObject(AudioRoomApis.ext(room.ownerUid)).getString("uk")).put("user_type", "")
                    .put("nick_name", audioRooms().name(room.ownerUid)).put("head_img", audioRooms().avatar(room.ownerUid))
                    .put("big_head_img", audioRooms().avatar(room.ownerUid)).put("gender", audioRooms().gender(room.ownerUid))
                    .put("platform_level_pic", ""));
        }
        return json;
    }

    // ---------------------------------------------------------------- search, sign-in

    /** A room by its number: type 0 any room, 1 and 2 a room of that game hall's game. */
    private JSONObject roomSearch(ApiRequest request) throws JSONException {
        String roomId = request.param("room_id", "");
        int type = (int) request.longParam("type", 0);
        AudioRoomApis.Room room = roomId.isEmpty() ? null : audioRooms().room(roomId);
        JSONObject game = type == 0 ? null : gameOfRoomType(type);
        if (type != 0 && game == null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "参数错误");
        }
        JSONObject data = new JSONObject();
        if (room != null && (game == null || game.getString("game_id").equals(gameIdOf(room)))) {
            data.put("exist", 1).put("cmd", AudioRoomApis.joinCmd(room, "search")).put("text", "");
        } else {
            data.put("exist", 0).put("cmd", "").put("text", mData.getJSONObject("search").getString("not_found"));
        }
        return ApiServer.ok(data);
    }

    /** The first sign-in of a day earns the day's coins; later ones that day earn nothing. */
    private JSONObject signIn(ApiRequest request) throws JSONException {
        SapiAccount me = LoginApis.account(request);
        if (me == null) {
            return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        JSONObject signin = mData.getJSONObject("signin");
        int coin = today.equals(mSignedIn.put(me.uid, today)) ? 0 : signin.getInt("coin");
        mCoins.merge(me.uid, coin, Integer::sum);
        JSONObject task = new JSONObject().put("coin", coin)
                .put("slogan_msg", signin.getString("slogan_msg"))
                .put("button_msg", signin.getString("button_msg"))
                .put("cmd", scheme("receivedSucc/dialog", new JSONObject().put("coin_withdraw", String.valueOf(coin))));
        return ApiServer.ok(new JSONObject().put("task", task));
    }

    // ---------------------------------------------------------------- game halls

    /** A game hall: type 0 the first game's, 1 the second's. */
    private JSONObject gameHall(ApiRequest request) throws JSONException {
        JSONObject game = null;
        JSONArray games = mData.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getInt("hall_type") == request.longParam("type", -1)) {
                game = games.getJSONObject(i);
            }
        }
        if (game == null) {
            return ApiServer.error(ApiServer.ERRNO_PARAM, "参数错误");
        }
        JSONObject hall = mData.getJSONObject("hall");
        SapiAccount me = LoginApis.account(request);
        String gameId = game.getString("game_id");
        int roomType = game.getInt("room_type");

        JSONObject userInfo = new JSONObject().put("title", game.getString("name"))
                .put("top_bg", "").put("top_bg_color", hall.getString("top_bg_color"))
                .put("number", players(gameId).size());
        if (me != null) {
            audioRooms().seen(me);
            userInfo.put("nick_name", audioRooms().name(me.uid)).put("head_img", audioRooms().avatar(me.uid))
                    .put("big_head_img", audioRooms().avatar(me.uid)).put("gender", audioRooms().gender(me.uid))
                    .put("cmd", "bdyiju://my/index").put("rank_level_pic", "")
                    .put("rank_level_cmd", scheme("my/record", new JSONObject().put("gameType", String.valueOf(roomType))));
        }
        JSONObject search = mData.getJSONObject("search");
        JSONArray cards = new JSONArray();
        cards.put(new JSONObject().put("pic", "").put("log_value", game.getString("key") + "_match")
                .put("cmd", scheme("audioroom/quickstart", new JSONObject().put("game_id", gameId).put("entry", "hall"))));
        cards.put(new JSONObject().put("pic", "").put("log_value", game.getString("key") + "_create")
                .put("cmd", scheme("audioroom/create", new JSONObject().put("game_id", gameId))));
        cards.put(new JSONObject().put("pic", "").put("log_value", game.getString("key") + "_search")
                .put("cmd", scheme("searchRoom/dialog", new JSONObject().put("type", String.valueOf(roomType))
                        .put("inputMaxLength", search.getString("max_length"))
                        .put("inputMinLength", search.getString("min_length")))));

        JSONObject hotRoom = hallRooms(game, 1);
        hotRoom.put("icon", "");
        hotRoom.put("tab_list", new JSONArray()
                .put(new JSONObject().put("name", hall.getString("hot_tab")).put("type", roomType).put("is_hot", 1))
                .put(new JSONObject().put("name", hall.getString("player_tab")).put("type", roomType).put("is_hot", 0)));

        JSONObject data = new JSONObject();
        data.put("user_info", userInfo);
        data.put("control", new JSONObject().put("list", cards));
        data.put("hot_room", hotRoom);
        return ApiServer.ok(data);
    }

    /** A page of the rooms of a hall's game, as its hot-room tab lists them. */
    private JSONObject hallRooms(JSONObject game, int pn) throws JSONException {
        List<AudioRoomApis.Room> rooms = new ArrayList<>();
        for (AudioRoomApis.Room room : rooms()) {
            if (game.getString("game_id").equals(gameIdOf(room))) {
                rooms.add(room);
            }
        }
        rooms.sort((a, b) -> Integer.compare(b.members.size(), a.members.size()));
        JSONArray list = new JSONArray();
        for (AudioRoomApis.Room room : page(rooms, pn)) {
            list.put(hallEntry(room.ownerUid, room, game, true));
        }
        return new JSONObject().put("list", list).put("empty_tip", mData.getJSONObject("hall").getString("empty_rooms"));
    }

    /** A page of the people in the rooms of a hall's game, with the way into their room. */
    private JSONObject hallPlayers(JSONObject game, int pn) throws JSONException {
        List<String[]> players = new ArrayList<>();
        for (Map.Entry<String, AudioRoomApis.Room> player : players(game.getString("game_id")).entrySet()) {
            players.add(new String[]{player.getKey(), player.getValue().id});
        }
        JSONArray list = new JSONArray();
        for (String[] player : page(players, pn)) {
            list.put(hallEntry(player[0], audioRooms().room(player[1]), game, false));
        }
        return new JSONObject().put("list", list).put("empty_tip", mData.getJSONObject("hall").getString("empty_players"));
    }

    private JSONObject hallEntry(String uid, AudioRoomApis.Room room, JSONObject game, boolean hot)
            throws JSONException {
        return new JSONObject().put("nick_name", audioRooms().name(uid)).put("head_img", audioRooms().avatar(uid))
                .put("gender", audioRooms().gender(uid)).put("room_id", room.id)
                .put("type", game.getInt("room_type")).put("is_hot", hot ? 1 : 0)
                .put("button_text", mData.getJSONObject("hall").getString("join"))
                .put("join_cmd", AudioRoomApis.joinCmd(room, "hall"))
                .put("cmd", scheme("author/details", new JSONObject().put("ext", AudioRoomApis.ext(uid))))
                .put("rank_level_pic", "").put("platform_level_pic", "");
    }

    /** The people in the rooms of a game, each with the room they are in. */
    private Map<String, AudioRoomApis.Room> players(String gameId) {
        Map<String, AudioRoomApis.Room> players = new java.util.LinkedHashMap<>();
        for (AudioRoomApis.Room room : rooms()) {
            if (gameId.equals(gameIdOf(room))) {
                for (String uid : room.members) {
                    players.putIfAbsent(uid, room);
                }
            }
        }
        return players;
    }

    private <T> List<T> page(List<T> items, int pn) throws JSONException {
        int size = mData.getInt("page_size");
        int from = Math.max(pn - 1, 0) * size;
        return from >= items.size() ? new ArrayList<>() : items.subList(from, Math.min(from + size, items.size()));
    }

    // ---------------------------------------------------------------- helpers

    /** The game of a hall's room type (1 and 2 in the hall's tabs and search). */
    private JSONObject gameOfRoomType(int type) throws JSONException {
        JSONArray games = mData.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            if (games.getJSONObject(i).getInt("room_type") == type) {
                return games.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject popWindow(int id) throws JSONException {
        JSONArray pops = mData.getJSONArray("popwindows");
        for (int i = 0; i < pops.length(); i++) {
            if (pops.getJSONObject(i).getInt("id") == id) {
                return pops.getJSONObject(i);
            }
        }
        return null;
    }

    private AudioRoomApis audioRooms() {
        return mServer.module(AudioRoomApis.class);
    }

    /** The rooms someone is in. */
    private List<AudioRoomApis.Room> rooms() {
        List<AudioRoomApis.Room> live = new ArrayList<>();
        for (AudioRoomApis.Room room : audioRooms().rooms()) {
            if (!room.members.isEmpty()) {
                live.add(room);
            }
        }
        return live;
    }

    private static String gameIdOf(AudioRoomApis.Room room) {
        return room.game == null ? "" : room.game.optString("game_id");
    }

    /** The user the pop-ups are counted for: the signed-in uid, else the device. */
    private static String viewer(ApiRequest request) {
        SapiAccount me = LoginApis.account(request);
        return me != null ? me.uid : "cuid:" + request.param("cuid", "");
    }

    /** An app scheme with its parameters, as the app's SchemeBuilder reads them. */
    private static String scheme(String hostPath, JSONObject params) {
        return "bdyiju://" + hostPath + "?params=" + params;
    }
}
