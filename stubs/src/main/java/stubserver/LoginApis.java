/*
 * API names of the login: the report the app makes after each login (user/login), whose answer to
 * an account's first login also carries the register award of stubserver/login.json (invite_award:
 * the award dialog's command with its texts), and the account's ban (user/baninfo). The server
 * knows the account of a request from its BDUSS cookie, which it checks with the sign-in stand-in
 * (as the real server checks it with the pass server); other modules can do the same through
 * account().
 */
package stubserver;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.stub.AccountStore;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApis implements ApiModule {
    private final JSONObject mData = ApiServer.data("login");
    /** Accounts that logged in before (uid). */
    private final Set<String> mKnownUsers = ConcurrentHashMap.newKeySet();
    /** Bans by uid: the ban_info object the server answers. */
    private final Map<String, JSONObject> mBans = new ConcurrentHashMap<>();

    @Override
    public void register(ApiServer server) {
        server.api("user/login", request -> {
            SapiAccount account = account(request);
            if (account == null) {
                return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
            }
            JSONObject data = new JSONObject();
            boolean first = mKnownUsers.add(account.uid);
            data.put("first_login", first ? 1 : 0);
            data.put("ban_info", banInfo(account.uid));
            if (first) {
                JSONObject award = mData.getJSONObject("register_award");
                data.put("invite_award", new JSONObject()
                        .put("cmd", award.getString("dialog") + "?params=" + award.getJSONObject("params")));
            }
            return ApiServer.ok(data);
        });
        // the ban a game start asks about
        server.api("user/baninfo", request -> {
            SapiAccount account = account(request);
            if (account == null) {
                return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
            }
            return ApiServer.ok(banInfo(account.uid));
        });
    }

    /** The logged-in account of this request (its BDUSS cookie), or null. */
    public static SapiAccount account(ApiRequest request) {
        return AccountStore.get().accountOf(request.cookie("BDUSS"));
    }

    /** Bans the account until expireTime (seconds), with the text the app shows. */
    public void ban(String uid, long expireTime, String text) throws JSONException {
        mBans.put(uid, new JSONObject().put("is_banned", 1).put("expire_time", expireTime).put("text", text));
    }

    /** The account's ban_info: its ban while it lasts, else none. */
    JSONObject banInfo(String uid) throws JSONException {
        JSONObject ban = mBans.get(uid);
        if (ban != null && ban.optLong("expire_time") * 1000 > System.currentTimeMillis()) {
            return ban;
        }
        return new JSONObject().put("is_banned", 0);
    }
}
