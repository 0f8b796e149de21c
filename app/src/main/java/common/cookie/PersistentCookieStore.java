/*
 * Keeps cookies in a process-wide singleton that holds a map in memory and mirrors it into a
 * preferences file. add and remove change the map first, then rewrite that host's token list and,
 * for add, the token's entry. get reads only memory and leaves out expired cookies. Each stored
 * cookie is Java-serialized through SerializableOkHttpCookies and saved as an uppercase hex
 * string, and the constructor decodes these entries back on the first getInstance call.
 */
package common.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import common.utils.CommonPreferenceUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cache of host -> (name@domain token -> cookie), mirrored in one prefs file. Each host key holds
 * a comma-joined token list, and each token key holds the hex of the serialized cookie.
 */
public class PersistentCookieStore {
    private static final String LOG_TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "Cookies_Prefs";
    private final Map<String, ConcurrentHashMap<String, Cookie>> cookies;
    private final SharedPreferences cookiePrefs;

    private static PersistentCookieStore mInstance;
    private static final Object mLock = new Object();

    /**
     * The lock makes concurrent first calls share one instance. The context is only used by the
     * call that creates it, and later calls ignore their argument.
     */
    public static PersistentCookieStore getInstance(Context context) {
        synchronized (mLock) {
            if (mInstance == null) {
                mInstance = new PersistentCookieStore(context);
            }
            return mInstance;
        }
    }

    /**
     * Rebuilds memory from prefs, treating every entry as a host list. Token entries split into a
     * single hex string that is not itself a key, so they add nothing. All values must be strings
     * for the cast to hold.
     */
    private PersistentCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        cookies = new ConcurrentHashMap<>();

        //将持久化的cookies缓存到内存中 即map cookies
        Map<String, ?> prefsMap = cookiePrefs.getAll();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            // A host whose tokens have all been removed is stored as an empty string, and
            // TextUtils.split returns an empty array for it, so it loads nothing.
            String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
            for (String name : cookieNames) {
                String encodedCookie = cookiePrefs.getString(name, null);
                if (encodedCookie != null) {
                    Cookie decodedCookie = decodeCookie(encodedCookie);
                    // Session cookies and expired cookies are dropped here, even though add stores
                    // them. A cookie without an expiry is therefore kept only until the process
                    // restarts.
                    if (decodedCookie != null && decodedCookie.persistent()
                            && decodedCookie.expiresAt() > System.currentTimeMillis()) {
                        if (!cookies.containsKey(entry.getKey())) {
                            cookies.put(entry.getKey(), new ConcurrentHashMap<String, Cookie>());
                        }
                        // The inner key is the name@domain token, the same key that add and remove
                        // use.
                        cookies.get(entry.getKey()).put(name, decodedCookie);
                    }
                }
            }
        }
    }

    protected String getCookieToken(Cookie cookie) {
        return cookie.name() + "@" + cookie.domain();
    }

    public void add(HttpUrl uri, Cookie cookie) {
        String name = getCookieToken(cookie);

        // 将cookies缓存到内存中 未变化的cookie不重复保存
        if (cookies.containsKey(uri.host()) && cookie != null) {
            // A value of "deleted" means removal. The shortcut only applies to hosts already in
            // memory, and here it returns early when there is nothing to remove.
            if ("deleted".equals(cookie.value())) {
                if (!cookies.get(uri.host()).containsKey(name)) {
                    return;
                }
            } else if (cookieEquals(cookie, cookies.get(uri.host()).get(name))) {
                return;
            }
        }

        // The check and the put happen under one lock, so two add calls for a new host cannot each
        // install a map and lose the other's cookie.
        synchronized (cookies) {
            if (cookies.get(uri.host()) == null) {
                cookies.put(uri.host(), new ConcurrentHashMap<String, Cookie>());
            }
        }

        // The token entry is still written below for a deleted cookie. Because the host list no
        // longer names it, the constructor will not load it.
        if ("deleted".equals(cookie.value())) {
            if (cookies.get(uri.host()).containsKey(name)) {
                cookies.get(uri.host()).remove(name);
            }
        } else {
            if (cookies.get(uri.host()) != null) {
                cookies.get(uri.host()).put(name, cookie);
            }
        }

        //将cookies持久化到本地
        try {
            SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
            // The host list is rewritten in full from the tokens currently in memory.
            prefsWriter.putString(uri.host(), TextUtils.join(",", cookies.get(uri.host()).keySet()));
            // Token keys are not scoped by host, so the same name@domain seen from two hosts
            // shares one entry, and the last write wins.
            prefsWriter.putString(name, encodeCookie(new SerializableOkHttpCookies(cookie)));
            CommonPreferenceUtils.commitEditor(prefsWriter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //自定义判断cookie新旧的方法
    private boolean cookieEquals(Cookie cookie1, Cookie cookie2) {
        // A null on either side counts as different, so a cookie new to the host always goes on to
        // be stored.
        if (cookie1 == null || cookie2 == null) {
            return false;
        }
        try {
            return cookie1.name().equals(cookie2.name())
                    && cookie1.value().equals(cookie2.value())
                    && cookie1.domain().equals(cookie2.domain())
                    && cookie1.path().equals(cookie2.path());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Hosts are matched by exact string, with no domain or path matching. Cookies under
     * a.baidu.com are not returned for b.baidu.com. Expired cookies stay in memory and are only
     * filtered out here. Each call returns a new list.
     */
    public List<Cookie> get(HttpUrl uri) {
        ArrayList<Cookie> ret = new ArrayList<>();
        if (cookies.containsKey(uri.host())) {
            for (Cookie cookie : cookies.get(uri.host()).values()) {
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    ret.add(cookie);
                }
            }
        }
        return ret;
    }

    /**
     * Clears host lists and token keys alike. apply() writes asynchronously, unlike the commit
     * helper used elsewhere.
     */
    public boolean removeAll() {
        SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
        prefsWriter.clear();
        prefsWriter.apply();
        cookies.clear();
        return true;
    }

    /**
     * Returns false and writes nothing when the host or token is unknown. On success, the token
     * entry is dropped and the host list is rewritten without it.
     */
    public boolean remove(HttpUrl uri, Cookie cookie) {
        String name = getCookieToken(cookie);

        if (cookies.containsKey(uri.host()) && cookies.get(uri.host()).containsKey(name)) {
            cookies.get(uri.host()).remove(name);

            SharedPreferences.Editor prefsWriter = cookiePrefs.edit();
            if (cookiePrefs.contains(name)) {
                prefsWriter.remove(name);
            }
            prefsWriter.putString(uri.host(), TextUtils.join(",", cookies.get(uri.host()).keySet()));
            CommonPreferenceUtils.commitEditor(prefsWriter);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Unlike get, this includes expired cookies and merges every host.
     */
    public List<Cookie> getCookies() {
        ArrayList<Cookie> ret = new ArrayList<>();
        for (String key : cookies.keySet()) {
            ret.addAll(cookies.get(key).values());
        }

        return ret;
    }

    /**
     * A null argument or an IOException gives null, and putString then stores null under the token
     * key.
     */
    protected String encodeCookie(SerializableOkHttpCookies cookie) {
        if (cookie == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (IOException e) {
            Log.d(LOG_TAG, "IOException in encodeCookie", e);
            return null;
        }

        return byteArrayToHexString(os.toByteArray());
    }

    /**
     * Returns null when the bytes cannot be read back. The constructor skips such entries.
     */
    protected Cookie decodeCookie(String cookieString) {
        byte[] bytes = hexStringToByteArray(cookieString);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        Cookie cookie = null;
        try {
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            cookie = ((SerializableOkHttpCookies) objectInputStream.readObject()).getCookies();
        } catch (IOException e) {
            Log.d(LOG_TAG, "IOException in decodeCookie", e);
        } catch (ClassNotFoundException e) {
            Log.d(LOG_TAG, "ClassNotFoundException in decodeCookie", e);
        }

        return cookie;
    }

    /**
     * Two uppercase hex digits per byte, for example 0x0A gives "0A" and 0xFF gives "FF".
     */
    protected String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            // Masking turns a negative byte into 0..255. For example, -1 becomes 255, which gives
            // "ff" before upper-casing.
            int v = element & 0xff;
            // Values below 16 give a single hex digit, so the zero keeps every byte at two
            // characters.
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase(Locale.US);
    }

    /**
     * Expects an even-length string made from byteArrayToHexString, with two characters per byte.
     */
    protected byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // The high digit is shifted into the top four bits. For "7F", 7 << 4 gives 112, and
            // adding 15 gives 127.
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }
}
