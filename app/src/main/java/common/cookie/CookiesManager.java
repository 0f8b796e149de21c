/*
 * Serves as the OkHttp cookie jar. Response cookies go into PersistentCookieStore, and each
 * request gets the stored cookies for its URL plus identity cookies built from static fields that
 * are set elsewhere through the setters. BDUSS and BAIDUZID are added for own hosts only, baiduid
 * for one exact host, and BAIDUCUID and BDBOXCUID, Base64-encoded, for two exact hosts. Only BDUSS
 * is persisted, in its own SharedPreferences file, and it is loaded lazily on first read. Each
 * request also refreshes the static baiduid from any outgoing cookie with that name.
 */
package common.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.hao123.framework.BaseApplication;
import com.baidu.util.Base64Encoder;

import common.network.NetworkInitializer;
import common.utils.CommonPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookiesManager implements CookieJar {
    private final PersistentCookieStore cookieStore = PersistentCookieStore.getInstance(BaseApplication.get());
    /**
     * These statics are shared by every CookiesManager instance and read on each request. They
     * start as null, and a null or empty value means the matching cookie is not added.
     */
    private static String baiducuid;
    private static String bduss;
    private static String baiduid;
    private static String bdzid;
    private static String sBaiduappCuid;
    private static final String TAG_BDUSS = "COOKIE_BDUSS";
    private static final String PRE_NAME = "COOKIE_VALUE";
    /**
     * Set after the first getBduss, so SharedPreferences is read only once per process. setBduss
     * writes both the field and the file, so the two stay in step.
     */
    private static boolean haveLoadPre = false;

    public static String getBaiducuid() {
        return baiducuid;
    }

    public static void setBaiducuid(String baiducuid) {
        CookiesManager.baiducuid = baiducuid;
    }

    public static String getBaiduappCuid() {
        return sBaiduappCuid;
    }

    public static void setBaiduappCuid(String baiduappCuid) {
        CookiesManager.sBaiduappCuid = baiduappCuid;
    }

    public static String getBaiduid() {
        return baiduid;
    }

    public static void setBdZid(String bdzid) {
        CookiesManager.bdzid = bdzid;
    }

    public static String getBdZid() {
        return bdzid;
    }

    public static void setBduss(String bduss) {
        CookiesManager.bduss = bduss;
        // Persists the value so getBduss can restore it after a restart; null is written as "".
        CookiesManager.saveBduss2Pre(bduss);
    }

    public static String getBduss() {
        if(!haveLoadPre){
            bduss = getBdussFromPre();
            haveLoadPre = true;
        }
        return bduss;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // A null or empty list is ignored; each cookie is stored together with the URL it came
        // from.
        if (cookies != null && cookies.size() > 0) {
            for (Cookie item : cookies) {
                cookieStore.add(url, item);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Starts from the persisted cookies for this URL. The identity cookies below are appended
        // to this list on every call and are never stored.
        List<Cookie> cookies = cookieStore.get(url);

        //添加BDUSS COOKIE
        if (!TextUtils.isEmpty(getBduss()) && isOwnHost(url)) {
            if (cookies == null) {
                cookies = new ArrayList<>();
            }
            Cookie bAduss = new Cookie
                    .Builder()
                    .domain("baidu.com")
                    .path("/")
                    .name("BDUSS")
                    .value(getBduss())
                    .build();
            cookies.add(bAduss);
        }

        //添加BAIDUZID cookie
        if (!TextUtils.isEmpty(bdzid) && isOwnHost(url)) {
            if (cookies == null) {
                cookies = new ArrayList<>();
            }
            Cookie baid = new Cookie
                    .Builder()
                    .domain("baidu.com")
                    .path("/")
                    .name("BAIDUZID")
                    .value(bdzid)
                    .build();
            cookies.add(baid);
        }
        //添加hpd baiduid
        if (url.host().equals("hpd.baidu.com")) {
            if (!TextUtils.isEmpty(baiduid)) {
                if (cookies == null) {
                    cookies = new ArrayList<>();
                }
                Cookie baid = new Cookie
                        .Builder()
                        .domain("baidu.com")
                        .path("/")
                        .name("baiduid")
                        .value(baiduid)
                        .build();
                cookies.add(baid);
            }
        }

        //添加BAIDUCUID cookie
        if (!TextUtils.isEmpty(getBaiducuid())) {
            // Both branches build the same cookie. Only these two exact hosts receive it; any
            // other host, including other subdomains, gets none.
            if (url.host().equals("sv.baidu.com")) {
                if (cookies == null) {
                    cookies = new ArrayList<>();
                }
                Cookie baiduCuid = new Cookie
                        .Builder()
                        .domain("baidu.com")
                        .path("/")
                        .name("BAIDUCUID")
                        .value(new String(Base64Encoder.B64Encode(getBaiducuid().getBytes())))
                        .build();
                cookies.add(baiduCuid);
            } else if (url.host().equals("quanmin.baidu.com")) {
                if (cookies == null) {
                    cookies = new ArrayList<>();
                }
                Cookie baiduCuid = new Cookie
                        .Builder()
                        .domain("baidu.com")
                        .path("/")
                        .name("BAIDUCUID")
                        .value(new String(Base64Encoder.B64Encode(getBaiducuid().getBytes())))
                        .build();
                cookies.add(baiduCuid);
            }
        }
        //添加BDBOXCUID cookie
        if (!TextUtils.isEmpty(getBaiduappCuid())) {
            if (url.host().equals("sv.baidu.com")) {
                if (cookies == null) {
                    cookies = new ArrayList<>();
                }
                Cookie baiduCuid = new Cookie
                        .Builder()
                        .domain("baidu.com")
                        .path("/")
                        .name("BDBOXCUID")
                        .value(new String(Base64Encoder.B64Encode(getBaiduappCuid().getBytes())))
                        .build();
                cookies.add(baiduCuid);
            } else if (url.host().equals("quanmin.baidu.com")) {
                if (cookies == null) {
                    cookies = new ArrayList<>();
                }
                Cookie baiduCuid = new Cookie
                        .Builder()
                        .domain("baidu.com")
                        .path("/")
                        .name("BDBOXCUID")
                        .value(new String(Base64Encoder.B64Encode(getBaiduappCuid().getBytes())))
                        .build();
                cookies.add(baiduCuid);
            }
        }

        // Scans the outgoing list, matching names case-insensitively, and keeps the last baiduid
        // value in the static field. This is how a baiduid that the server set earlier becomes
        // available for the host check above.
        for (Cookie item : cookies) {
            if (item == null || TextUtils.isEmpty(item.name())) {
                continue;
            }
            if ("baiduid".equals(item.name().toLowerCase())) {
                baiduid = item.value();
            }
        }

        // An empty result becomes the shared immutable empty list, so the caller never receives
        // null and must not add to it.
        return cookies != null && cookies.size() != 0 ? cookies : Collections.<Cookie>emptyList();
    }

    private static void saveBduss2Pre(String bduss) {
        SharedPreferences SP = BaseApplication.get().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spE = SP.edit();
        spE.putString(TAG_BDUSS, TextUtils.isEmpty(bduss) ? "" : bduss);
        CommonPreferenceUtils.commitEditor(spE);
    }

    private static String getBdussFromPre(){
        SharedPreferences SP = BaseApplication.get().getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        return SP.getString(TAG_BDUSS, "");
    }

    /**
     * An own host is the fixed domain itself, any of its subdomains, or the host of the configured
     * API base URL.
     */
    private static boolean isOwnHost(HttpUrl url) {
        String host = url.host();
        // The API host is parsed from NetworkInitializer on every call, so a changed API base URL
        // applies from the next request.
        return host.equals("baidu.com") || host.endsWith(".baidu.com")
                || host.equals(HttpUrl.parse(NetworkInitializer.getApiHost()).host());
    }

    public void devSetCookie(String key, String value) {
        // Lets a developer inject a cookie by hand. It goes into the same persistent store that
        // saveFromResponse fills, keyed by a fixed host with an http URL.
        Cookie cookie = new Cookie.Builder().domain("quanmin.baidu.com").name(key).value(value).build();
        HttpUrl url = new HttpUrl.Builder().host("quanmin.baidu.com").scheme("http").build();
        cookieStore.add(url, cookie);
    }
}
