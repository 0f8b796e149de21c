/*
 * Checks the shared MVideoClient's cookie handling against the stub API server. Each call to
 * sys/update waits for its response and then returns the request the server recorded. A cookie set
 * by the first response has to appear in the persistent cookie store and be sent back on the
 * second request, together with the BDUSS set beforehand. The test also reads the stored prefs to
 * confirm that both values were written.
 */
package common.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static stubserver.ApiServerRule.await;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.baidu.hao123.framework.BaseApplication;
import com.baidu.minivideo.privacy.PrivacyManager;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import stubserver.ApiRequest;
import stubserver.ApiServerRule;

/**
 * The shared client's cookie jar: a cookie the server sets is kept in the cookie prefs and sent
 * back, and the signed-in user's BDUSS goes with every request.
 */
@RunWith(RobolectricTestRunner.class)
public class CookiesManagerTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void startApp() {
        // the app's start tasks (the network first) run once the privacy prompt is accepted
        PrivacyManager.INSTANCE.privacyConfirmed();
    }

    /**
     * Counts successful responses. callConfig waits for it to rise by exactly one.
     */
    private int responses;

    private ApiRequest callConfig() throws Exception {
        // The target is captured before the call, so a response that arrives quickly still
        // matches.
        final int expected = responses + 1;
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public String getApiName() {
                return "sys/update";
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                return Collections.singletonList(Pair.create("last_time", "0"));
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                responses++;
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
        await(() -> responses == expected);
        return api.server().lastRequest("sys/update");
    }

    @Test
    public void serverCookieIsKeptAndSentBackWithBduss() throws Exception {
        // BDUSS is set before any call, so even the first request can carry it.
        CookiesManager.setBduss("bduss-of-user");
        callConfig();
        String baiduid = null;
        // The BAIDUID value comes from the cookie the server set in the first response; if there
        // are several, the last one found wins.
        for (Cookie cookie : PersistentCookieStore.getInstance(RuntimeEnvironment.getApplication()).getCookies()) {
            if ("BAIDUID".equals(cookie.name())) {
                baiduid = cookie.value();
            }
        }
        assertNotNull(baiduid);

        ApiRequest second = callConfig();
        assertEquals(baiduid, second.cookie("BAIDUID"));
        assertEquals("bduss-of-user", second.cookie("BDUSS"));
        assertEquals(baiduid, CookiesManager.getBaiduid());
        // persisted: the store's prefs (of the context the process started with) hold the cookie
        Field field = PersistentCookieStore.class.getDeclaredField("cookiePrefs");
        field.setAccessible(true);
        SharedPreferences prefs = (SharedPreferences) field.get(
                PersistentCookieStore.getInstance(RuntimeEnvironment.getApplication()));
        // Persisted cookies are keyed by host, here 127.0.0.1.
        assertTrue(prefs.getString("127.0.0.1", "").contains("BAIDUID@127.0.0.1"));
        // BDUSS is also kept in the COOKIE_VALUE prefs under COOKIE_BDUSS.
        assertEquals("bduss-of-user", BaseApplication.get()
                .getSharedPreferences("COOKIE_VALUE", Context.MODE_PRIVATE).getString("COOKIE_BDUSS", ""));
    }
}
