// Stand-in for the pass (sign-in) SDK's account service: a local account store. It logs in the
// account the user typed or picked on the stand-in pages (PassPageActivity): the uid is derived
// from what was entered, the BDUSS and PTOKEN are random session tokens (no real credentials) and
// the display name is what was entered (a phone number with its middle digits hidden). Share login
// and one-key login are unavailable unless a test's own call offers them (addShareModel,
// setOneKeyPhone).
package com.baidu.sapi2.stub;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiConfiguration;
import com.baidu.sapi2.callback.GlobalCallback;
import com.baidu.sapi2.share.ShareStorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class AccountStore {
    private static final String PREFS = "sapi_local_accounts";
    private static final String KEY_SESSION = "session";
    private static final String KEY_TOKENS = "tokens";
    private static final String KEY_GUEST_ID = "guest_id";
    private static final AccountStore INSTANCE = new AccountStore();

    private final SecureRandom random = new SecureRandom();
    private final List<ShareStorage.StorageModel> shareModels = new ArrayList<>();
    /** Sessions handed out and not logged out yet, by BDUSS. */
    private JSONObject liveSessions = new JSONObject();
    /** Per-account facts while no preferences are at hand (before init). */
    private final JSONObject memoryFlags = new JSONObject();
    private SapiConfiguration configuration;
    private GlobalCallback globalCallback;
    private SapiAccount session;
    private String oneKeyOperator;
    private String oneKeyPhone;

    private AccountStore() {
    }

    public static AccountStore get() {
        return INSTANCE;
    }

    public synchronized void init(SapiConfiguration configuration) {
        this.configuration = configuration;
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            liveSessions = new JSONObject(prefs.getString(KEY_TOKENS, "{}"));
            String saved = prefs.getString(KEY_SESSION, null);
            if (session == null && saved != null) {
                session = SapiAccount.fromJson(new JSONObject(saved));
            }
        } catch (JSONException e) {
            session = null;
        }
    }

    public synchronized SapiConfiguration getConfiguration() {
        return configuration;
    }

    public synchronized void setGlobalCallback(GlobalCallback callback) {
        this.globalCallback = callback;
    }

    /** Asks the app to initialize the SDK when a call comes before init. */
    public void ensureInitialized() {
        GlobalCallback callback;
        synchronized (this) {
            callback = configuration == null ? globalCallback : null;
        }
        if (callback != null) {
            callback.onNeedInitPassSdk();
        }
    }

    public Context getContext() {
        SapiConfiguration config = getConfiguration();
        return config == null || config.context == null ? null : config.context.getApplicationContext();
    }

    public synchronized SapiAccount getSession() {
        return session;
    }

    public synchronized boolean isCurrentBduss(String bduss) {
        return session != null && !TextUtils.isEmpty(bduss) && bduss.equals(session.bduss);
    }

    /**
     * Logs in the account keyed by what the user entered (e.g. "phone:13800000000"), shown under
     * displayName.
     */
    public SapiAccount login(String key, String displayName) {
        SapiAccount account = new SapiAccount();
        account.uid = uidOf(key);
        account.displayname = displayName;
        return startSession(account);
    }

    /** Logs in this device's guest account. */
    public SapiAccount loginGuest() {
        String guestId;
        synchronized (this) {
            SharedPreferences prefs = prefs();
            guestId = prefs == null ? null : prefs.getString(KEY_GUEST_ID, null);
            if (guestId == null) {
                guestId = UUID.randomUUID().toString();
                if (prefs != null) {
                    prefs.edit().putString(KEY_GUEST_ID, guestId).apply();
                }
            }
        }
        SapiAccount account = new SapiAccount();
        account.uid = uidOf("guest:" + guestId);
        account.displayname = "游客" + account.uid.substring(Math.max(0, account.uid.length() - 4));
        account.guest = true;
        return startSession(account);
    }

    /** Turns the current guest account into a normal one bound to the phone; the uid is kept. */
    public SapiAccount normalizeGuest(String phone) {
        SapiAccount account;
        synchronized (this) {
            if (session == null || !session.guest) {
                return null;
            }
            account = new SapiAccount();
            account.uid = session.uid;
        }
        account.displayname = maskPhone(phone);
        setFlag(account.uid, "phone", phone);
        return startSession(account);
    }

    /**
     * The account a BDUSS stands for while it is not logged out, or null: what the pass server
     * answers the app's server that checks a request's BDUSS cookie.
     */
    public synchronized SapiAccount accountOf(String bduss) {
        JSONObject json = bduss == null ? null : liveSessions.optJSONObject(bduss);
        return json == null ? null : SapiAccount.fromJson(json);
    }

    /**
     * Takes over the session of this BDUSS if this store handed it out and it was not logged out
     * (a login made in a web page); returns null for any other value.
     */
    public SapiAccount adoptSession(String bduss) {
        GlobalCallback callback;
        SapiAccount account;
        synchronized (this) {
            account = accountOf(bduss);
            if (account == null) {
                return null;
            }
            session = account;
            save();
            callback = globalCallback;
        }
        if (callback != null) {
            callback.onLoginStatusChange();
        }
        return account;
    }

    public void logout() {
        GlobalCallback callback;
        synchronized (this) {
            if (session != null) {
                liveSessions.remove(session.bduss);
            }
            session = null;
            save();
            callback = globalCallback;
        }
        if (callback != null) {
            callback.onLoginStatusChange();
        }
    }

    private SapiAccount startSession(SapiAccount account) {
        account.bduss = token(48);
        account.ptoken = token(16);
        GlobalCallback callback;
        synchronized (this) {
            session = account;
            try {
                liveSessions.put(account.bduss, account.toJson());
            } catch (JSONException ignored) {
            }
            save();
            callback = globalCallback;
        }
        if (callback != null) {
            callback.onLoginStatusChange();
        }
        return account;
    }

    // Per-account facts (bound phone, real-name check) kept under the uid.

    public synchronized String getFlag(String uid, String name) {
        SharedPreferences prefs = prefs();
        return prefs == null ? memoryFlags.optString(uid + "." + name, null)
                : prefs.getString(uid + "." + name, null);
    }

    public synchronized void setFlag(String uid, String name, String value) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            try {
                memoryFlags.put(uid + "." + name, value);
            } catch (JSONException ignored) {
            }
        } else {
            prefs.edit().putString(uid + "." + name, value).apply();
        }
    }

    /** Stores the new avatar of the current account and returns its file, or null. */
    public File savePortrait(byte[] bytes) throws IOException {
        Context context = getContext();
        SapiAccount account = getSession();
        if (context == null || account == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), "sapi_portrait_" + account.uid + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        setFlag(account.uid, "portrait", file.toURI().toString());
        return file;
    }

    // Share login and one-key login: offered only when a test sets them.

    public synchronized void addShareModel(ShareStorage.StorageModel model) {
        shareModels.add(model);
    }

    public synchronized List<ShareStorage.StorageModel> getShareModels() {
        return new ArrayList<>(shareModels);
    }

    public synchronized boolean isShareModel(ShareStorage.StorageModel model) {
        return shareModels.contains(model);
    }

    /** Makes one-key login available for this operator ("CM", "CT", "CU") and phone number. */
    public synchronized void setOneKeyPhone(String operator, String phone) {
        this.oneKeyOperator = operator;
        this.oneKeyPhone = phone;
    }

    public synchronized String getOneKeyOperator() {
        return oneKeyOperator;
    }

    public synchronized String getOneKeyPhone() {
        return oneKeyPhone;
    }

    /**
     * Forgets the session, the offers, the saved state and the configuration (for tests): the next
     * call asks the app to initialize the SDK again.
     */
    public synchronized void reset() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
        session = null;
        liveSessions = new JSONObject();
        shareModels.clear();
        oneKeyOperator = null;
        oneKeyPhone = null;
        configuration = null;
    }

    // Helpers

    public static boolean isPhone(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    public static String maskPhone(String phone) {
        return isPhone(phone) ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** Hex digest of the parts, for tokens derived from a session. */
    public static String digest(String... parts) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            for (String part : parts) {
                md.update(String.valueOf(part).getBytes(StandardCharsets.UTF_8));
                md.update((byte) 0);
            }
            return hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String uidOf(String key) {
        long bits = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
        return String.valueOf(1_000_000_000L + Math.floorMod(bits, 9_000_000_000L));
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private SharedPreferences prefs() {
        Context context = getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void save() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        String json = null;
        try {
            json = session == null ? null : session.toJson().toString();
        } catch (JSONException ignored) {
        }
        prefs.edit().putString(KEY_SESSION, json).putString(KEY_TOKENS, liveSessions.toString()).apply();
    }
}
