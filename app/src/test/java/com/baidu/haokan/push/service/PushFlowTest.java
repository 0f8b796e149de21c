/*
 * Drives the push flow end to end through the app's classes. setUp records privacy consent, starts
 * HKPush and registers a receiver that adds each message to a shared list. Each test then acts on
 * HKPush, the open-push service or PushRebindManager and reads the result back. Broadcasts and
 * posted work only run when the test idles the main looper, so each step that sends or queues
 * something is followed by an idle before its assertion.
 */
package com.baidu.haokan.push.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.baidu.android.pushservice.PushManager;
import com.baidu.haokan.push.HKPush;
import com.baidu.haokan.push.rebind.PushRebindManager;
import com.baidu.haokan.push.receiver.BasePushMessageReceiver;
import com.baidu.minivideo.privacy.PrivacyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening push goes from HKPush through the library's work service to the push service, whose
 * bind result and messages reach the app's receiver; failed binds are retried by the rebind
 * rules.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFlowTest {

    private Context context;
    /**
     * Filled by the receiver registered in setUp and read by the assertions; JUnit makes a new
     * instance per test, so messages from one test never reach another.
     */
    private final List<String> messages = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // the app's start tasks (network, push) run once the privacy prompt is accepted
        PrivacyManager.INSTANCE.privacyConfirmed();
        HKPush.get().init(context, new HKPush.Params(10002).setBaiduApiKey("ak").setNeedPageRebind(false));
        // Only intents with the push library's RECEIVE action reach this receiver; handleMessage
        // is overridden to capture each message text.
        context.registerReceiver(new BasePushMessageReceiver() {
            @Override
            public void handleMessage(Context context, String message) {
                messages.add(message);
            }
        }, new IntentFilter("com.baidu.android.pushservice.action.RECEIVE"));
    }

    @Test
    public void openedPushBindsAndDeliversMessages() {
        HKPush.get().openPush(context);
        // the queued work (job 10002) runs the open-push service
        OpenPushService service = Robolectric.setupService(OpenPushService.class);
        // onHandleWork is called directly rather than waiting for the queued job to be scheduled;
        // setupService first creates the service so it has its context.
        service.onHandleWork(new Intent(context, OpenPushService.class));
        // Runs whatever the service queued on the main looper before the bind status is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushRebindManager.BindStatus.SUCCESS, PushRebindManager.get().getBindStatus());
        assertTrue(PushRebindManager.get().isPushOpened());
        assertEquals(PushManager.BIND_TYPE_CHANNEL, PushManager.getBindType(context));

        // The receiver runs on the main looper, so the check on the list waits for the idle below.
        assertTrue(PushManager.deliverMessage(context, "{\"title\":\"hi\"}", null, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // List.toString joins entries as "[a, b]", so exactly one delivered message gives this
        // string and a second delivery would fail it.
        assertEquals("[{\"title\":\"hi\"}]", messages.toString());
    }

    @Test
    public void failedBindIsRetriedThreeTimesAndAfterTheNetworkReturns() {
        PushRebindManager rebind = PushRebindManager.get();
        rebind.startRebind(context, 0);
        List<Integer> statuses = new ArrayList<>();
        // Four reports of 10011 in a row: the status stays 0 for the first three and becomes 1 on
        // the fourth.
        for (int i = 0; i < 4; i++) {
            rebind.startRebind(context, 10011);
            statuses.add(rebind.getBindStatus());
        }
        assertEquals("[0, 0, 0, 1]", statuses.toString());

        rebind.startRebind(context, 0);
        // A 10001 report puts the bind straight into FAIL; recovery then waits for a connectivity
        // change.
        rebind.startRebind(context, 10001);
        assertEquals(PushRebindManager.BindStatus.FAIL, rebind.getBindStatus());
        // The connectivity broadcast moves FAIL to BINDING; it is delivered on the main looper,
        // hence the idle before the check.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushRebindManager.BindStatus.BINDING, rebind.getBindStatus());
    }
}
