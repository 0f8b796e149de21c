package common.network.mvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Message;
import android.os.Process;
import android.util.Pair;

import com.baidu.minivideo.privacy.PrivacyManager;

import common.abtest.SidsManager;
import common.network.mvideo.service.MVideoClientService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.ApiRequest;
import stubserver.ApiServerRule;

/**
 * API calls through MVideoClient against the server replacement: the common query, the sign once
 * the signer library has been delivered, the legacy form, the proxy service a sub-process calls
 * through, and a bad API name.
 */
@RunWith(RobolectricTestRunner.class)
public class MVideoClientTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void startApp() {
        // the app's start tasks (the network first) run once the privacy prompt is accepted
        PrivacyManager.INSTANCE.privacyConfirmed();
    }

    private JSONObject response;
    private Exception failure;

    private void call(final String apiName, final List<Pair<String, String>> params, int flags) throws Exception {
        send(apiName, params, flags);
        await(() -> response != null || failure != null);
    }

    private void send(final String apiName, final List<Pair<String, String>> params, int flags) {
        response = null;
        failure = null;
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public String getApiName() {
                return apiName;
            }

            @Override
            public List<Pair<String, String>> getParameters() {
                return params;
            }
        }, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject json) {
                response = json;
            }

            @Override
            public void onFailure(Exception e) {
                failure = e;
            }
        }, flags);
    }

    @Test
    public void signedCallAfterTheSignerLibraryArrives() throws Exception {
        List<Pair<String, String>> params = Collections.singletonList(Pair.create("last_time", "0"));
        call("sys/update", params, 0);
        assertNull(failure);
        assertEquals(0, response.getInt("errno"));
        ApiRequest first = api.server().lastRequest("sys/update");
        assertEquals("update", first.query.get("api_name"));
        assertEquals("0", first.params.get("last_time"));
        assertNotEquals("null", first.query.get("sids"));

        // what the config listener does with the signer's config: the library is downloaded
        final common.network.sign.Signer signer = (common.network.sign.Signer) MVideoClient.getInstance().getSigner();
        signer.applyConfig(response.getJSONObject("data").getJSONObject("dynamic_token").toString());
        await(signer::isLoaded);

        SidsManager.getInstance(RuntimeEnvironment.getApplication()).setSids("1001_1");
        call("sys/update", params, MVideoFlags.SIGN_REQUIRED);
        assertEquals(0, response.getInt("errno"));
        ApiRequest second = api.server().lastRequest("sys/update");
        assertTrue(second.signed);
        assertEquals("1001_1", second.query.get("sids"));

        // the legacy form, signed the same way: the answer is keyed by the API name
        call("poisByLocation", Arrays.asList(Pair.create("lat", "31.23"), Pair.create("lng", "121.47"),
                Pair.create("page_num", "0")), MVideoFlags.LEGACY_MODE | MVideoFlags.SIGN_REQUIRED);
        JSONObject pois = response.getJSONObject("poisByLocation");
        assertEquals(0, pois.getInt("status"));
        assertEquals("人民广场", pois.getJSONObject("data").getJSONArray("poi_info").getJSONObject(0).getString("name"));
        assertTrue(api.server().lastRequest("poisByLocation").signed);
    }

    @Test
    public void aSubProcessCallsThroughTheProxyServiceWithItsFlags() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":game", Process.myPid(), null)));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MVideoClientService.class),
                Robolectric.setupService(MVideoClientService.class).onBind(null));
        // on a device the messages are copied between the processes; here the Messenger hands on
        // the sent message itself, which the code then recycles
        ReflectionHelpers.setStaticField(Message.class, "gCheckRecycle", false);

        send("poisByLocation", Arrays.asList(Pair.create("lat", "31.23"), Pair.create("lng", "121.47"),
                Pair.create("page_num", "0")), MVideoFlags.LEGACY_MODE);
        // the service runs in the main process and calls the server from there
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null)));
        await(() -> response != null || failure != null);
        assertNull(failure);
        assertEquals(0, response.getJSONObject("poisByLocation").getInt("status"));
    }

    @Test
    public void anApiNameWithoutModuleFails() throws Exception {
        call("update", Collections.emptyList(), 0);
        assertTrue(failure instanceof InvalidApiNameException);
        assertNull(api.server().lastRequest("update"));
    }
}
