/*
 * API names of the my tab, profiles, records, teen mode and visitors: a user's page (user/mine,
 * which also records a visit when it is another user's), battle records (user/record), visitors
 * (user/interviewlist), the teen mode switch and password (teenager/setinfo) and the token of the
 * identity check before a password reset (teenager/gettoken).
 *
 * A page is made of the profile the editor keeps (ProfileApis), the chat server's user directory,
 * the friends and the finished games NewsApis keeps. The navigation rows, the delete-friend texts,
 * the report page and the teen mode config (sys/update "teenager_mode_conf") are the server's own
 * data (stubserver/my.json).
 */
package stubserver;

import com.baidu.sapi2.SapiAccount;
import com.baidu.searchbox.SocialEncodeUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.chat.ChatServer;

public class MyApis implements ApiModule {
    private static final String UK_PREFIX = "baiduuid_";
    private static final int VISITOR_PAGE_SIZE = 20;
    private static final String AUTH_PAGE = "teenager_auth.html";

    private final JSONObject mData = ApiServer.data("my");
    /** Visits of other users' pages, oldest first. */
    private final List<Visit> mVisits = new ArrayList<>();
    /** When each user last listed who viewed them (ms). */
    private final Map<Long, Long> mVisitorsSeen = new ConcurrentHashMap<>();
    /** Teen mode per uid: "switch" (0/1) and "password" (md5). */
    private final Map<String, JSONObject> mTeenagers = new ConcurrentHashMap<>();
    /** Identity check tokens handed out, to the device that asked. */
    private final Map<String, String> mAuthTokens = new ConcurrentHashMap<>();
    private final SecureRandom mRandom = new SecureRandom();
    private ApiServer mServer;

    /** One look at another user's page. */
    private static final class Visit {
        final long visitor;
        final long visited;
        final long time;

        Visit(long visitor, long visited, long time) {
            this.visitor = visitor;
            this.visited = visited;
            this.time = time;
        }
    }

    @Override
    public void register(ApiServer server) throws JSONException {
        mServer = server;
        server.config().put("teenager_mode_conf", mData.getJSONObject("teenager_mode_conf"));
        // the page the identity check returns to: it hands the result to the app by its scheme
        server.putFile(AUTH_PAGE, ("<html><body><script>location.href='" + mData.getString("auth_done_scheme")
                + "';</script></body></html>").getBytes(StandardCharsets.UTF_8));

        server.api("user/mine", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            boolean master = "1".equals(request.param("is_master")) || "mine".equals(request.param("ext"));
            long user = master ? me : userOf(request.param("ext", ""));
            if (user == 0) {
                return ApiServer.error(ApiServer.ERRNO_NOT_FOUND, "用户不存在");
            }
            if (user != me) {
                synchronized (this) {
                    mVisits.add(new Visit(me, user, System.currentTimeMillis()));
                }
            }
            JSONObject data = new JSONObject();
            data.put("user_info", userInfo(user));
            data.put("navigation_conf", navigation(me, user, master));
            data.put("achievement", achievements(user));
            data.put("is_self", user == me ? 1 : 0);
            data.put("is_friend", news().friendsOf(me).contains(user) ? 1 : 0);
            data.put("control", mData.getJSONObject("control"));
            data.put("edit_cmd", mData.getString("edit_cmd"));
            data.put("ufo_cmd", mData.getString("ufo_cmd"));
            return ApiServer.ok(data);
        });

        server.api("user/record", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            String game = request.param("type", "");
            List<JSONObject> records = new ArrayList<>();
            for (JSONObject record : news().records(me)) {
                if (game.isEmpty() || game.equals(record.optString("game_name"))) {
                    records.add(record);
                }
            }
            int pn = (int) Math.max(1, request.longParam("pn", 1));
            int rn = (int) Math.max(1, request.longParam("rn", 10));
            JSONArray page = new JSONArray();
            for (int i = (pn - 1) * rn; i < Math.min(records.size(), pn * rn); i++) {
                page.put(records.get(i));
            }
            JSONObject userInfo = totals(records);
            JSONObject card = userInfo(me);
            for (String key : new String[]{"nick_name", "head_img", "user_type"}) {
                userInfo.put(key, card.optString(key));
            }
            userInfo.put("uk", uk(me));
            JSONObject data = new JSONObject();
            data.put("user_info", userInfo);
            data.put("record", page);
            data.put("has_more", records.size() > pn * rn ? 1 : 0);
            return ApiServer.ok(data);
        });

        server.api("user/interviewlist", request -> {
            long me = me(request);
            if (me == 0) {
                return notLogin();
            }
            // type 2: who viewed me, type 1: whom I viewed
            boolean viewedMe = request.longParam("type", 2) == 2;
            if (viewedMe) {
                mVisitorsSeen.put(me, System.currentTimeMillis());
            }
            return ApiServer.ok(visitorPage(me, viewedMe, (int) Math.max(0, request.longParam("list_ext", 0))));
        });

        server.api("teenager/setinfo", request -> {
            SapiAccount account = LoginApis.account(request);
            if (account == null) {
                return notLogin();
            }
            String password = request.param("password", "");
            String onOff = request.param("switch", "");
            if (password.isEmpty() || !("0".equals(onOff) || "1".equals(onOff))) {
                return setInfoError(ApiServer.ERRNO_PARAM, "参数错误");
            }
            JSONObject teenager = mTeenagers.get(account.uid);
            // closing needs the password the mode was opened with
            if ("0".equals(onOff) && teenager != null && !password.equals(teenager.optString("password"))) {
                return setInfoError(ApiServer.ERRNO_PARAM, mData.getString("wrong_password"));
            }
            mTeenagers.put(account.uid, new JSONObject().put("switch", Integer.parseInt(onOff)).put("password", password));
            return ApiServer.ok(null);
        });

        server.api("teenager/gettoken", request -> {
            String device = request.param("device_id", "");
            if (device.isEmpty()) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "参数错误");
            }
            byte[] bytes = new byte[16];
            mRandom.nextBytes(bytes);
            StringBuilder token = new StringBuilder();
            for (byte b : bytes) {
                token.append(String.format("%02x", b & 0xff));
            }
            mAuthTokens.put(token.toString(), device);
            return ApiServer.ok(new JSONObject().put("token", token).put("url", mServer.fileUrl(AUTH_PAGE)));
        });
    }

    // ---------------------------------------------------------------- for tests and other modules

    /** The teen mode the server keeps for this uid ("switch", "password"), or null. */
    public JSONObject teenagerOf(String uid) {
        return mTeenagers.get(uid);
    }

    /** A look at another user's page made elsewhere (on another device), at this time (ms). */
    public synchronized void addVisit(long visitor, long visited, long time) {
        mVisits.add(new Visit(visitor, visited, time));
    }

    /** The device an identity check token was handed to, or null. */
    public String deviceOfToken(String token) {
        return mAuthTokens.get(token);
    }

    // ---------------------------------------------------------------- helpers

    private NewsApis news() {
        return mServer.module(NewsApis.class);
    }

    private static JSONObject notLogin() throws JSONException {
        return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
    }

    /** The answer of a refused teenager/setinfo: the app shows data.msg. */
    private static JSONObject setInfoError(int errno, String msg) throws JSONException {
        return ApiServer.error(errno, msg).put("data", new JSONObject().put("msg", msg));
    }

    /** The signed-in user of a request (bduid), or 0; the user directory learns the user's name. */
    private static long me(ApiRequest request) {
        SapiAccount account = LoginApis.account(request);
        if (account == null) {
            return 0;
        }
        long bduid = Long.parseLong(account.uid);
        ChatServer.Account chat = ChatServer.get().account(bduid);
        if (chat.name.isEmpty()) {
            ChatServer.get().setProfile(bduid, account.displayname, chat.avatar);
        }
        return bduid;
    }

    private static String uk(long bduid) {
        return SocialEncodeUtils.getSocialEncryption(String.valueOf(bduid), UK_PREFIX);
    }

    /** The user an ext names ({"uk": ...}, or a bare uk), or 0. */
    private static long userOf(String ext) {
        String uk = ext;
        try {
            uk = new JSONObject(ext).optString("uk");
        } catch (JSONException e) {
            // a bare uk
        }
        try {
            return Long.parseLong(SocialEncodeUtils.getSocialDecrypt(uk.trim(), UK_PREFIX));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The header of a user's page: the editor's profile, else the chat server's card. */
    private JSONObject userInfo(long user) throws JSONException {
        ProfileApis profiles = mServer.module(ProfileApis.class);
        Map<String, String> profile = profiles == null ? null : profiles.profileOf(String.valueOf(user));
        ChatServer.Account chat = ChatServer.get().byBduid(user);
        String name = profile != null && !profile.get("nick_name").isEmpty() ? profile.get("nick_name")
                : chat == null ? "" : chat.name;
        String avatar = profile != null && !profile.get("head_img").isEmpty() ? profile.get("head_img")
                : chat == null ? "" : chat.avatar;
        String sex = profile == null ? "" : profile.get("sex");
        String userType = profile == null || profile.get("user_type").isEmpty() ? "ugc" : profile.get("user_type");
        JSONObject info = new JSONObject();
        info.put("yiju_uid", String.valueOf(user));
        info.put("nick_name", name);
        info.put("head_img", avatar);
        info.put("big_head_img", avatar);
        info.put("icon_widget", "");
        info.put("bg_img", "");
        // the page's gender: 1 a man, 0 a woman, 2 not given
        info.put("gender", "男".equals(sex) ? 1 : "女".equals(sex) ? 0 : 2);
        info.put("age", age(profile == null ? "" : profile.get("birthday")));
        info.put("city", profile == null ? "" : profile.get("city"));
        info.put("sign", profile == null ? "" : profile.get("sign"));
        info.put("user_type", userType);
        info.put("ext", new JSONObject().put("uk", uk(user)).put("user_type", userType).toString());
        info.put("platform_level_pic", "");
        info.put("coin_cmd", "");
        return info;
    }

    /** Full years since a yyyy-MM-dd birthday, or 0. */
    private static int age(String birthday) {
        if (birthday == null || !birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int years = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4));
        int monthDay = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        if (monthDay < Integer.parseInt(birthday.substring(5, 7)) * 100 + Integer.parseInt(birthday.substring(8))) {
            years--;
        }
        return Math.max(0, years);
    }

    /**
     * The rows under the header ("{uk}" in a row's cmd is the page user's); the visitor row is
     * marked new while unseen visits wait.
     */
    private JSONArray navigation(long me, long user, boolean master) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray all = mData.getJSONArray("navigation");
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = new JSONObject(all.getJSONObject(i).toString());
            if (row.optInt("master_only") == 1 && !master) {
                continue;
            }
            row.remove("master_only");
            row.put("cmd", row.optString("cmd").replace("{uk}", uk(user)));
            row.put("new", "visitor".equals(row.optString("id")) && unseenVisits(me) > 0 ? 1 : 0);
            rows.put(row);
        }
        return rows;
    }

    private synchronized int unseenVisits(long me) {
        long seen = mVisitorsSeen.getOrDefault(me, 0L);
        int count = 0;
        for (Visit visit : mVisits) {
            if (visit.visited == me && visit.time > seen) {
                count++;
            }
        }
        return count;
    }

    /** One card per game the user played: totals and the way to the records of that game. */
    private JSONArray achievements(long user) throws Exception {
        Map<String, List<JSONObject>> games = new LinkedHashMap<>();
        for (JSONObject record : news().records(user)) {
            games.computeIfAbsent(record.optString("game_name"), key -> new ArrayList<>()).add(record);
        }
        JSONArray cards = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> game : games.entrySet()) {
            JSONObject card = totals(game.getValue());
            card.put("title", game.getKey());
            card.put("icon", game.getValue().get(0).optString("icon"));
            card.put("cmd", "bdyiju://my/record?gameType=" + URLEncoder.encode(game.getKey(), "UTF-8"));
            cards.put(card);
        }
        return cards;
    }

    /** Games, wins, losses and the win rate of these records. */
    private static JSONObject totals(List<JSONObject> records) throws JSONException {
        int wins = 0;
        for (JSONObject record : records) {
            wins += record.optInt("is_win");
        }
        int total = records.size();
        JSONObject totals = new JSONObject();
        totals.put("total_battle", String.valueOf(total));
        totals.put("win_battle", String.valueOf(wins));
        totals.put("lose_battle", String.valueOf(total - wins));
        totals.put("win_rate", total == 0 ? "0%" : Math.round(wins * 100f / total) + "%");
        totals.put("rank_level_pic", "");
        totals.put("platform_level_pic", "");
        return totals;
    }

    /**
     * One page of visitors (or of visited users): a row per user and day, newest first, typed 1, 2
     * or 3 for today, yesterday and the day before (0 older), with the day counts; list_ext is the
     * offset of the next page.
     */
    private JSONObject visitorPage(long me, boolean viewedMe, int offset) throws JSONException {
        Map<String, JSONObject> rows = new LinkedHashMap<>();
        int[] dayCounts = new int[4];
        List<Visit> visits;
        synchronized (this) {
            visits = new ArrayList<>(mVisits);
        }
        Calendar today = Calendar.getInstance();
        for (int i = visits.size() - 1; i >= 0; i--) {
            Visit visit = visits.get(i);
            if ((viewedMe ? visit.visited : visit.visitor) != me) {
                continue;
            }
            long other = viewedMe ? visit.visitor : visit.visited;
            int daysAgo = daysBetween(visit.time, today);
            int type = daysAgo <= 2 ? daysAgo + 1 : 0;
            dayCounts[type]++;
            String key = other + "/" + (type == 0 ? new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(visit.time)) : type);
            JSONObject row = rows.get(key);
            if (row == null) {
                row = new JSONObject();
                row.put("type", type);
                row.put("visit_time_format", new SimpleDateFormat(type == 0 ? "MM-dd" : "HH:mm", Locale.CHINA)
                        .format(new Date(visit.time)));
                row.put("visit_count", 0);
                row.put("user_info", visitorCard(me, other));
                rows.put(key, row);
            }
            row.put("visit_count", row.optInt("visit_count") + 1);
        }
        List<JSONObject> all = new ArrayList<>(rows.values());
        JSONArray list = new JSONArray();
        for (int i = offset; i < Math.min(all.size(), offset + VISITOR_PAGE_SIZE); i++) {
            list.put(all.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        data.put("has_more", all.size() > offset + VISITOR_PAGE_SIZE ? 1 : 0);
        data.put("list_ext", String.valueOf(offset + list.length()));
        data.put("today_interview_count", dayCounts[1]);
        data.put("yesterday_interview_count", dayCounts[2]);
        data.put("before_interview_count", dayCounts[3]);
        return data;
    }

    private JSONObject visitorCard(long me, long user) throws JSONException {
        JSONObject info = userInfo(user);
        JSONObject card = new JSONObject();
        card.put("uk", uk(user));
        card.put("ext", info.getString("ext"));
        card.put("nick_name", info.getString("nick_name"));
        card.put("head_img", info.getString("head_img"));
        card.put("gender", info.getInt("gender"));
        card.put("sign", info.getString("sign"));
        card.put("is_friend", news().friendsOf(me).contains(user) ? 1 : 0);
        return card;
    }

    /** Whole calendar days from a time (ms) to today. */
    private static int daysBetween(long time, Calendar today) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        int days = 0;
        while (day.get(Calendar.YEAR) < today.get(Calendar.YEAR)
                || day.get(Calendar.DAY_OF_YEAR) < today.get(Calendar.DAY_OF_YEAR)) {
            day.add(Calendar.DAY_OF_YEAR, 1);
            days++;
            if (days > 3) {
                return days;
            }
        }
        return days;
    }
}
