/*
 * Tests HttpPool's submitPost and submitDown against the stub API server, plus the quota limits of
 * a dispatcher channel built directly. Results land in the fields below: post callbacks set them
 * through callback(), and the download test uses its own callback. Each network test polls with
 * await until either a result or an error is set, then asserts on whichever arrived. The
 * unreachable-server test binds and releases a local port to get an address where nothing listens.
 */
package common.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static stubserver.ApiServerRule.await;

import android.os.Environment;

import com.baidu.minivideo.privacy.PrivacyManager;

import common.network.dispatcher.Channel;
import common.network.dispatcher.SharedChannel;
import common.network.mvideo.MVideoClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import stubserver.ApiServerRule;

/**
 * The pooled HTTP call as the location picker makes it: a legacy form posted to the API base, the
 * answer (or the failure text) delivered on the caller's looper. A channel that was downgraded
 * runs at its full quota again once upgraded.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPoolTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void startApp() {
        // the app's start tasks (the network first) run once the privacy prompt is accepted
        PrivacyManager.INSTANCE.privacyConfirmed();
    }

    /**
     * These are per-instance fields, so every test starts with them null.
     */
    private JSONObject result;
    private String error;
    private Thread callbackThread;

    private HttpCallback callback() {
        return new HttpCallback() {
            @Override
            public void onload(JSONObject response) {
                result = response;
                // The delivering thread is kept so the test can check that the answer came on the
                // thread that submitted the call.
                callbackThread = Thread.currentThread();
            }

            @Override
            public void onFailed(String message) {
                error = message;
            }
        };
    }

    @Test
    public void postsTheLegacyFormAndAnswersOnTheCallersLooper() throws Exception {
        HttpPool.getInstance().submitPost(RuntimeEnvironment.getApplication(),
                MVideoClient.getInstance().getApiBase(),
                HttpPool.makePostParams("poisByLocation", "lat=39.9436&lng=116.3268&page_num=0"), callback());
        await(() -> result != null || error != null);

        JSONObject pois = result.getJSONObject("poisByLocation");
        assertEquals(0, pois.getInt("status"));
        assertEquals("国家图书馆", pois.getJSONObject("data").getJSONArray("poi_info").getJSONObject(0).getString("name"));
        assertTrue(pois.getJSONObject("data").getBoolean("isnextpage"));
        // The submitting test thread is the caller's looper here, so equality shows the response
        // was posted back rather than delivered on a pool thread.
        assertEquals(Thread.currentThread(), callbackThread);
        // The stub server parses the legacy form, so the lat value can be read back from the
        // recorded request.
        assertEquals("39.9436", api.server().lastRequest("poisByLocation").param("lat"));
    }

    @Test
    public void aDownloadWithoutSdCardGivesThePathOfTheSavedFile() throws Exception {
        // Marking external storage as removed forces the path for a device without an SD card; the
        // file still has to appear under the directory given below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        api.server().putFile("pack.zip", new byte[]{1, 2, 3});
        // A one-element array lets the anonymous callback write a result the lambda in await can
        // read.
        final String[] saved = new String[1];
        HttpPool.getInstance().submitDown(RuntimeEnvironment.getApplication(), api.server().fileUrl("pack.zip"),
                RuntimeEnvironment.getApplication().getCacheDir() + "/down/", "pack.zip", new DownCallback() {
                    @Override
                    public void onload(String result) {
                        saved[0] = result;
                    }

                    @Override
                    public void onFailed(String message) {
                        error = message;
                    }

                    @Override
                    public void onUpdate(Integer progress) {
                    }
                });
        await(() -> saved[0] != null || error != null);
        assertNull(error);
        // The delivered string must be a readable path holding exactly the served bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(saved[0]).toPath()));
    }

    @Test
    public void aChannelUpgradedAfterADowngradeRunsAtItsFullQuotaAgain() {
        // Full quota 4 and low quota 2, so every limit checked below must return from 2 to 4.
        SharedChannel channel = new Channel.Builder().name("TEST").fullQuota(4).lowQuota(2).buildSharedChannel();
        channel.downgrade();
        channel.upgrade();
        // The executor's core and maximum sizes and the dispatcher's request limit must all be
        // restored after the upgrade.
        assertEquals(4, channel.getExecutor().getCorePoolSize());
        assertEquals(4, channel.getExecutor().getMaximumPoolSize());
        assertEquals(4, channel.getDispatcher().getMaxRequests());
    }

    @Test
    public void anUnreachableServerGivesTheConnectionErrorText() throws Exception {
        int port;
        // Binding port 0 picks a free port, and the try closes the socket, so the connection below
        // is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpPool.getInstance().submitPost(RuntimeEnvironment.getApplication(),
                "http://127.0.0.1:" + port + "/mvideo/?log=vhk",
                HttpPool.makePostParams("poisByLocation", "lat=0&lng=0&page_num=0"), callback());
        await(() -> result != null || error != null);
        // The failure text must equal the app's http_error_4 string resource exactly.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.baidu.minivideo.framework.R.string.http_error_4), error);
    }
}
