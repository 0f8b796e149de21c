/*
 * Checks the update feature twice. First through the running app, where the home screen's delayed
 * check queries the API server rule and the dialog is built. Then by starting UpdateService
 * directly under the plain Android Application against a local HTTP server that serves a small
 * fixed body as the APK. setUp and tearDown start and stop that server around each test. Each test
 * idles the main looper until its result appears.
 */
package com.baidu.rm.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.lcupdate.UpdateUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.ApiServerRule;

/**
 * The home screen's update check answers from the update server (a newer version than the one
 * installed); the update download UpdateUtils starts: the service fetches the APK of the
 * ClientUpdateInfo into the target folder and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public AppHost host = new AppHost(false);

    private static final byte[] APK = "new version".getBytes();
    private HttpServer mServer;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the download URL reads it back from getAddress.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/yiju.apk", exchange -> {
            // The declared length matches the body exactly; closing the stream at the end of the
            // try block ends the response.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        mServer.start();
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void theHomeScreensUpdateCheckFindsTheServersNewerVersion() throws Exception {
        // haveNewVersion is static, so it is cleared first; a value left over from earlier code
        // would otherwise satisfy the wait below at once.
        UpdateUtils.haveNewVersion = false;
        Activity home = host.firstStart("13800000007");
        // the check is posted a while after the home screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(com.baidu.yiju.app.Application.UPDATE_DELAY_TIME));
        ApiServerRule.await(() -> UpdateUtils.haveNewVersion);
        // The installed version code is read from the last clientupdate/check request the server
        // rule recorded.
        assertEquals("2010000", api.server().lastRequest("clientupdate/check").param("versioncode"));

        // the app's show limit keeps the dialog hidden; shown, it names the server's version
        UpdateUtils.showUpdateDialog(home, false);
        assertEquals("2.2.0.0 版本升级", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    @Config(application = Application.class)
    public void downloadsTheApkAndStartsTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ClientUpdateInfo info = new ClientUpdateInfo();
        info.mStatus = "1";
        info.mVername = "2.2.0";
        info.mDownurl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/yiju.apk";
        // The service saves under targetPath with a name built from mVername, so version 2.2.0
        // gives update_2.2.0.apk, which the last assertion reads.
        String targetPath = app.getCacheDir() + File.separator + "apk";
        Intent intent = new Intent(app, UpdateService.class)
                .putExtra("client_info", info)
                .putExtra("target_path", targetPath);

        // Flags 0 and start id 1 make a normal start; the download finishes later, so the loop
        // polls for the installer intent for up to ten seconds.
        Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
        Intent install = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (install == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(APK, Files.readAllBytes(new File(targetPath, "update_2.2.0.apk").toPath()));
    }
}
