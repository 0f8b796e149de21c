/*
 * API names of the games: the STS token for uploading a drawing to BOS (upload/bossts; the keys
 * are granted by the BOS storage replacement, stubserver.bos.BosStorage) and saving the uploaded
 * drawing of a game round (user/paintingsave); then the paintings a user saved, as the painting
 * screens show them: a user's list (painting/mypainting for the first page, painting/list for the
 * next ones), one painting (painting/detail), hiding, showing or deleting one's own painting
 * (painting/setpainting) and sending a gift to another's painting (painting/sendgift).
 *
 * A saved drawing belongs to the signed-in account that saved it; its answer is the round's
 * question (the questions, the gift list with each gift's free sends per user, and the page's
 * look are the server's own data, stubserver/game.json). Users' names and avatars are the chat
 * server's user directory, friendships those of NewsApis.
 */
package stubserver;

import com.baidu.sapi2.SapiAccount;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.bos.BosStorage;
import stubserver.chat.ChatServer;

public class GameApis implements ApiModule {
    private final JSONObject mData = ApiServer.data("game");
    /** Saved drawings, in the order saved; a drawing's id is its position plus one. */
    private final List<JSONObject> mPaintings = Collections.synchronizedList(new ArrayList<>());
    /** Gifts sent by each user (bduid), by gift id: spends the gift's free sends. */
    private final Map<Long, Map<String, Integer>> mSent = new ConcurrentHashMap<>();
    private ApiServer mServer;

    @Override
    public void register(ApiServer server) throws JSONException {
        mServer = server;
        final BosStorage storage = BosStorage.get();
        storage.reset();
        final String bucket = mData.getString("bos_bucket");

        server.api("upload/bossts", request -> {
            String key = request.param("key");
            if (key == null || key.isEmpty()) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "缺少key");
            }
            BosStorage.Grant grant = storage.grant(bucket, key);
            JSONObject data = new JSONObject();
            data.put("ak", grant.ak);
            data.put("sk", grant.sk);
            data.put("session_token", grant.token);
            data.put("bucket", grant.bucket);
            data.put("endpoint", storage.getEndpoint());
            data.put("key", grant.key);
            return ApiServer.ok(data);
        });

        server.api("user/paintingsave", request -> {
            String url = request.param("bos_pic_url");
            if (!storage.hasObject(url)) {
                return ApiServer.error(ApiServer.ERRNO_NOT_FOUND, "画作图片不存在");
            }
            SapiAccount account = LoginApis.account(request);
            JSONObject painting = savePainting(me(request), account == null ? "" : account.displayname, url,
                    mData.getJSONObject("questions").optString(request.param("question_id", ""), ""));
            painting.put("round_id", request.param("round_id", ""));
            painting.put("room_id", request.param("room_id", ""));
            painting.put("question_id", request.param("question_id", ""));
            return ApiServer.ok(painting.getString("painting_id"));
        });

        ApiHandler list = request -> {
            // the user whose paintings these are: ext's uk, or without one the signed-in user
            long me = me(request);
            List<Long> users = NewsApis.users(request.param("ext", ""));
            long owner = users.isEmpty() ? me : users.get(0);
            if (owner == 0) {
                return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
            }
            boolean self = owner == me;
            List<JSONObject> paintings = new ArrayList<>();
            for (JSONObject painting : paintings()) {
                if (painting.getLong("owner") == owner && !painting.optBoolean("deleted")
                        && (self || painting.getInt("is_visible") == 1)) {
                    paintings.add(0, painting);
                }
            }
            int pn = (int) request.longParam("pn", 0);
            int rn = Math.max(1, (int) request.longParam("rn", 10));
            JSONArray items = new JSONArray();
            for (int i = pn * rn; i < Math.min(paintings.size(), (pn + 1) * rn); i++) {
                items.put(item(paintings.get(i), me));
            }
            JSONObject look = mData.getJSONObject("painting");
            JSONObject info = new JSONObject();
            info.put("title", self ? "我的画作" : "TA的画作");
            info.put("top_bg", look.getString("top_bg"));
            info.put("top_bg_color", look.getString("top_bg_color"));
            info.put("total_number", String.valueOf(paintings.size()));
            info.put("gift", gifts(paintings, me));
            JSONObject data = new JSONObject();
            data.put("is_self", self ? 1 : 0);
            data.put("default_cmd", look.getString("default_cmd"));
            data.put("painting_info", info);
            data.put("painting_list", new JSONObject().put("list", items)
                    .put("has_more", paintings.size() > (pn + 1) * rn ? 1 : 0));
            return ApiServer.ok(data);
        };
        server.api("painting/mypainting", list);
        server.api("painting/list", list);

        server.api("painting/detail", request -> {
            long me = me(request);
            JSONObject painting = find(request.param("painting_id", ""));
            if (painting == null || (painting.getLong("owner") != me && painting.getInt("is_visible") != 1)) {
                return ApiServer.error(ApiServer.ERRNO_NOT_FOUND, "画作已被删除");
            }
            JSONObject info = item(painting, me);
            info.put("share_switch", mData.getJSONObject("painting").getInt("share_switch"));
            info.put("share_cmd", "bdyiju://utils/share?title=" + encode(painting.getString("answer"))
                    + "&link=" + encode(painting.getString("bos_pic_url"))
                    + "&icon=" + encode(painting.getString("bos_pic_url")));
            JSONObject player = new JSONObject();
            player.put("icon", "");
            player.put("context", new JSONArray().put("本局玩家").put("1人")
                    .put("题目：" + painting.getString("answer")));
            player.put("list", new JSONArray().put(card(painting, me)));
            JSONObject data = new JSONObject();
            data.put("user_info", card(painting, me));
            data.put("painting_info", info);
            data.put("player", player);
            return ApiServer.ok(data);
        });

        server.api("painting/setpainting", request -> {
            long me = me(request);
            if (me == 0) {
                return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
            }
            JSONObject painting = find(request.param("painting_id", ""));
            if (painting == null || painting.getLong("owner") != me) {
                return ApiServer.error(ApiServer.ERRNO_NOT_FOUND, "画作不存在");
            }
            switch (request.param("type", "")) {
                case "1":
                    painting.put("deleted", true);
                    break;
                case "2":
                    painting.put("is_visible", 1);
                    break;
                case "3":
                    painting.put("is_visible", 0);
                    break;
                default:
                    return ApiServer.error(ApiServer.ERRNO_PARAM, "参数错误");
            }
            return ApiServer.ok(null);
        });

        server.api("painting/sendgift", request -> {
            long me = me(request);
            if (me == 0) {
                return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
            }
            JSONObject painting = find(request.param("painting_id", ""));
            JSONObject gift = gift(request.param("gift_id", ""));
            if (painting == null || gift == null) {
                return ApiServer.error(ApiServer.ERRNO_NOT_FOUND, "画作或礼物不存在");
            }
            if (painting.getLong("owner") == me) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "不能给自己的画作送礼物");
            }
            String giftId = gift.getString("gift_id");
            JSONObject counts = painting.getJSONObject("gifts");
            synchronized (counts) {
                counts.put(giftId, counts.optLong(giftId) + 1);
            }
            mSent.computeIfAbsent(me, key -> new ConcurrentHashMap<>()).merge(giftId, 1, Integer::sum);
            return ApiServer.ok(new JSONObject().put("number", counts.getLong(giftId))
                    .put("free_times", freeTimes(gift, me)));
        });
    }

    /** The saved drawings, oldest first. */
    public List<JSONObject> paintings() {
        synchronized (mPaintings) {
            return new ArrayList<>(mPaintings);
        }
    }

    /**
     * Saves a drawing of a user (bduid, 0 for none; the name shown when the chat server's user
     * directory has none) with its picture and the round's answer, as
     * user/paintingsave does after the upload; the new painting, its id is painting_id.
     */
    public JSONObject savePainting(long owner, String ownerName, String picUrl, String answer)
            throws JSONException {
        JSONObject painting = new JSONObject();
        painting.put("bos_pic_url", picUrl);
        painting.put("owner", owner);
        painting.put("owner_name", ownerName);
        painting.put("answer", answer);
        painting.put("time", System.currentTimeMillis());
        painting.put("is_visible", 1);
        painting.put("gifts", new JSONObject());
        synchronized (mPaintings) {
            painting.put("painting_id", String.valueOf(mPaintings.size() + 1));
            mPaintings.add(painting);
        }
        return painting;
    }

    /** The signed-in user of a request (bduid), or 0 (also for a guest). */
    private static long me(ApiRequest request) {
        SapiAccount account = LoginApis.account(request);
        return account == null || account.guest ? 0 : Long.parseLong(account.uid);
    }

    private JSONObject find(String id) {
        for (JSONObject painting : paintings()) {
            if (painting.optString("painting_id").equals(id) && !painting.optBoolean("deleted")) {
                return painting;
            }
        }
        return null;
    }

    private JSONObject gift(String id) throws JSONException {
        JSONArray gifts = mData.getJSONArray("painting_gifts");
        for (int i = 0; i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).getString("gift_id").equals(id)) {
                return gifts.getJSONObject(i);
            }
        }
        return null;
    }

    /** The free sends of a gift that a user has left. */
    private int freeTimes(JSONObject gift, long me) {
        Map<String, Integer> sent = mSent.get(me);
        int used = sent == null ? 0 : sent.getOrDefault(gift.optString("gift_id"), 0);
        return Math.max(0, gift.optInt("free_times") - used);
    }

    /** The gift list with the number of each gift sent to the given paintings. */
    private JSONArray gifts(List<JSONObject> paintings, long me) throws JSONException {
        JSONArray gifts = mData.getJSONArray("painting_gifts");
        JSONArray result = new JSONArray();
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject gift = gifts.getJSONObject(i);
            long number = 0;
            for (JSONObject painting : paintings) {
                number += painting.getJSONObject("gifts").optLong(gift.getString("gift_id"));
            }
            result.put(new JSONObject(gift.toString()).put("number", number).put("free_times", freeTimes(gift, me)));
        }
        return result;
    }

    /** A painting as the list and the detail show it. */
    private JSONObject item(JSONObject painting, long me) throws JSONException {
        Date time = new Date(painting.getLong("time"));
        String id = painting.getString("painting_id");
        String ext = NewsApis.ext(painting.getLong("owner"));
        JSONObject item = new JSONObject();
        item.put("painting_id", id);
        item.put("answer", painting.getString("answer"));
        item.put("date", new SimpleDateFormat("MM月dd日", Locale.CHINA).format(time));
        item.put("time", new SimpleDateFormat("EEE", Locale.CHINA).format(time));
        item.put("pic_url", painting.getString("bos_pic_url"));
        item.put("is_visible", painting.getInt("is_visible"));
        item.put("cmd", "bdyiju://user/paintingDetail?painting_id=" + id + "&ext=" + encode(ext));
        item.put("gift", gifts(Collections.singletonList(painting), me));
        return item;
    }

    /** The painter's card as the painting screens show it, seen by "me". */
    private JSONObject card(JSONObject painting, long me) throws JSONException {
        long user = painting.getLong("owner");
        ChatServer.Account account = ChatServer.get().byBduid(user);
        String ext = NewsApis.ext(user);
        JSONObject card = new JSONObject(ext);
        card.put("ext", ext);
        card.put("nick_name", account == null || account.name.isEmpty() ? painting.getString("owner_name") : account.name);
        card.put("head_img", account == null ? "" : account.avatar);
        card.put("gender", 0);
        card.put("is_self", user == me ? 1 : 0);
        card.put("is_friend", mServer.module(NewsApis.class).friendsOf(me).contains(user) ? 1 : 0);
        card.put("cmd", "bdyiju://author/details?params=" + encode(new JSONObject().put("ext", ext).toString()));
        card.put("rank_level_pic", "");
        card.put("platform_level_pic", "");
        return card;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
