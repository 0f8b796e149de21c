/*
 * API names of the chat and voice plumbing: the token a signed-in user logs in to the chat-room
 * and voice servers with (auth/rtctoken, issued by the chat-room server replacement), the
 * addresses a voice room's stream is pushed to and pulled from (audio/pushurl), and a user's card
 * as the chat screens show it (user/userinfo, from the chat server's user directory).
 */
package stubserver;

import com.baidu.sapi2.SapiAccount;
import com.baidu.searchbox.SocialEncodeUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.chat.ChatServer;
import stubserver.chat.RoomServer;

public class ImApis implements ApiModule {
    /** Pushed streams by room: user to push address. */
    private final Map<String, Map<String, String>> mPushes = new ConcurrentHashMap<>();

    @Override
    public void register(final ApiServer server) {
        server.api("auth/rtctoken", request -> {
            SapiAccount account = LoginApis.account(request);
            if (account == null) {
                return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
            }
            JSONObject data = new JSONObject();
            data.put("token", RoomServer.get().issueToken(Long.parseLong(account.uid)));
            data.put("yiju_uid", account.uid);
            return ApiServer.ok(data);
        });

        server.api("user/userinfo", request -> {
            JSONObject ext = new JSONObject(request.param("ext", "{}"));
            String uid = SocialEncodeUtils.getSocialDecrypt(ext.optString("uk"), "baiduuid_");
            long id;
            try {
                id = Long.parseLong(uid);
            } catch (NumberFormatException e) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "ext");
            }
            ChatServer.Account user = ChatServer.get().account(id);
            SapiAccount me = LoginApis.account(request);
            if (user.name.isEmpty() && me != null && me.uid.equals(uid)) {
                ChatServer.get().setProfile(id, me.displayname, user.avatar);
            }
            JSONObject data = new JSONObject();
            data.put("uk", ext.optString("uk"));
            data.put("nick_name", user.name);
            data.put("head_img", user.avatar);
            data.put("sign", "");
            return ApiServer.ok(data);
        });

        server.api("audio/pushurl", request -> {
            SapiAccount account = LoginApis.account(request);
            if (account == null) {
                return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
            }
            String room = request.param("room_id", "");
            if (room.isEmpty()) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "room_id");
            }
            String stream = room + "_" + account.uid;
            String host = URI.create(server.getBaseUrl()).getAuthority();
            String pushUrl = "rtmp://" + host + "/live/" + stream;
            Map<String, String> pushes = mPushes.computeIfAbsent(room, key -> new ConcurrentHashMap<>());
            pushes.put(account.uid, pushUrl);
            List<String> pulls = new ArrayList<>();
            for (Map.Entry<String, String> push : pushes.entrySet()) {
                if (!push.getKey().equals(account.uid)) {
                    pulls.add("http://" + host + "/live/" + room + "_" + push.getKey() + ".flv");
                }
            }
            JSONObject data = new JSONObject();
            data.put("push_url", pushUrl);
            data.put("push_sign", ApiServer.md5(pushUrl + "|" + account.bduss));
            data.put("pull_url", new JSONArray(pulls));
            return ApiServer.ok(data);
        });
    }
}
