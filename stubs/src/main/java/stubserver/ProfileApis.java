/*
 * API names of the profile editor and its uploads: a signed-in user's profile rows
 * (user/userprofile), the edit of one or more rows (user/userprofilesubmit) and the avatar upload
 * of "media" users (user/uploadHeadImg, served back under /files/). Profiles are kept per uid; a
 * new one starts from the account's display name. The city list (ids the app sends, names it
 * shows) is the server's own data (stubserver/profile.json). A changed nickname or avatar is also
 * given to the chat server's user directory, where the other screens read user cards; so is a
 * portrait set at the sign-in service (setPortrait).
 */
package stubserver;

import com.baidu.sapi2.SapiAccount;

import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.chat.ChatServer;

public class ProfileApis implements ApiModule {
    /** Profile rows the editor shows, in the answer's keys. */
    private static final String[] ROWS = {"head_img", "nick_name", "sign", "sex", "birthday", "city"};
    private static final String NICKNAME_LOCKED = "昵称暂时不能再次修改";

    /** Profiles by uid: row key to value (and "user_type"). */
    private final Map<String, Map<String, String>> mProfiles = new ConcurrentHashMap<>();
    /** Uids whose nickname was changed once. */
    private final Map<String, Boolean> mNicknameChanged = new ConcurrentHashMap<>();
    /** City id to "province-city". */
    private final Map<String, String> mCities = new HashMap<>();
    private final AtomicInteger mUploads = new AtomicInteger();
    private ApiServer mServer;

    @Override
    public void register(ApiServer server) {
        mServer = server;
        JSONArray provinces = ApiServer.data("profile").optJSONArray("citys");
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject province = provinces.optJSONObject(i);
            JSONArray cities = province.optJSONArray("citylist");
            for (int j = 0; j < cities.length(); j++) {
                String[] city = cities.optString(j).split("-");
                mCities.put(city[0], province.optString("pname") + "-" + city[1]);
            }
        }

        server.api("user/userprofile", request -> {
            SapiAccount account = LoginApis.account(request);
            if (account == null) {
                return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
            }
            Map<String, String> profile = profile(account);
            JSONObject data = new JSONObject();
            for (String row : ROWS) {
                JSONObject item = new JSONObject();
                item.put("value", profile.get(row));
                boolean locked = "nick_name".equals(row) && mNicknameChanged.containsKey(account.uid);
                item.put("editable", locked ? 0 : 1);
                item.put("noneditable_tips", locked ? NICKNAME_LOCKED : "");
                data.put(row, item);
            }
            data.put("yiju_uid", new JSONObject().put("value", account.uid));
            data.put("user_type", profile.get("user_type"));
            return ApiServer.ok(data);
        });

        server.api("user/userprofilesubmit", request -> {
            SapiAccount account = LoginApis.account(request);
            if (account == null) {
                return ApiServer.error(ApiServer.ERRNO_NOT_LOGIN, "未登录");
            }
            Map<String, String> profile = profile(account);
            Map<String, String> changes = new HashMap<>();
            for (String row : ROWS) {
                String value = request.param(row);
                if (value == null) {
                    continue;
                }
                String stored = storedValue(row, value);
                if (stored == null) {
                    return ApiServer.error(ApiServer.ERRNO_PARAM, "参数错误：" + row);
                }
                changes.put(row, stored);
            }
            if (changes.isEmpty()) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, "参数错误");
            }
            if (changes.containsKey("nick_name") && mNicknameChanged.containsKey(account.uid)) {
                return ApiServer.error(ApiServer.ERRNO_PARAM, NICKNAME_LOCKED);
            }
            profile.putAll(changes);
            if (changes.containsKey("nick_name")) {
                mNicknameChanged.put(account.uid, true);
            }
            if (changes.containsKey("nick_name") || changes.containsKey("head_img")) {
                ChatServer.get().setProfile(Long.parseLong(account.uid), profile.get("nick_name"),
                        profile.get("head_img"));
            }
            return ApiServer.ok(null);
        });

        // answered under the API's last name, as the app reads it
        server.api("user/uploadHeadImg", request -> {
            JSONObject result = new JSONObject();
            SapiAccount account = LoginApis.account(request);
            byte[] image = null;
            try {
                image = Base64.getMimeDecoder().decode(request.param("pic_data", ""));
            } catch (IllegalArgumentException ignored) {
                // not base64: refused below
            }
            if (account == null) {
                result.put("status", ApiServer.ERRNO_NOT_LOGIN).put("msg", "未登录");
            } else if (image == null || image.length == 0) {
                result.put("status", ApiServer.ERRNO_PARAM).put("msg", "图片为空");
            } else {
                String name = "head_" + account.uid + "_" + mUploads.incrementAndGet() + ".jpg";
                mServer.putFile(name, image);
                result.put("status", 0).put("msg", "").put("data", mServer.fileUrl(name));
            }
            return new JSONObject().put("uploadHeadImg", result);
        });
    }

    /** The profile of this uid as plain values (row keys and "user_type"), or null. */
    public Map<String, String> profileOf(String uid) {
        return mProfiles.get(uid);
    }

    /**
     * A portrait set at the sign-in service, which owns it: served under /files/ as the user's
     * avatar (head_img), which the chat server's user directory shows too.
     */
    public void setPortrait(SapiAccount account, byte[] image) {
        String name = "portrait_" + account.uid + "_" + mUploads.incrementAndGet() + ".jpg";
        mServer.putFile(name, image);
        Map<String, String> profile = profile(account);
        profile.put("head_img", mServer.fileUrl(name));
        ChatServer.get().setProfile(Long.parseLong(account.uid), profile.get("nick_name"), profile.get("head_img"));
    }

    /** Makes the user a "media" user (or back, with ""), which changes the avatar upload path. */
    public void setUserType(SapiAccount account, String userType) {
        profile(account).put("user_type", userType);
    }

    private Map<String, String> profile(SapiAccount account) {
        return mProfiles.computeIfAbsent(account.uid, uid -> {
            Map<String, String> profile = new ConcurrentHashMap<>();
            for (String row : ROWS) {
                profile.put(row, "");
            }
            profile.put("nick_name", account.displayname == null ? "" : account.displayname);
            profile.put("user_type", "");
            return profile;
        });
    }

    /**
     * The value kept for a submitted row, as the editor shows it, or null when it is refused:
     * sex 2/1 is 男/女, birthday yyyyMMdd is yyyy-MM-dd, city is its id's "province-city", the
     * avatar URL arrives URL-encoded.
     */
    private String storedValue(String row, String value) throws Exception {
        switch (row) {
            case "nick_name":
                return value.trim().isEmpty() ? null : value.trim();
            case "sex":
                return "2".equals(value) ? "男" : "1".equals(value) ? "女" : null;
            case "birthday":
                return value.matches("\\d{8}")
                        ? value.substring(0, 4) + "-" + value.substring(4, 6) + "-" + value.substring(6) : null;
            case "city":
                return mCities.get(value);
            case "head_img":
                String url = URLDecoder.decode(value, "utf-8");
                return url.startsWith("http") ? url : null;
            default:
                return value;
        }
    }
}
