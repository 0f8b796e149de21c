package com.baidu.yiju.app.feature.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushManager;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.home.TabTracker;
import com.baidu.yiju.app.feature.my.settings.SettingActivity;
import com.baidu.yiju.app.preference.Preference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import common.db.Shared;
import stubserver.ApiServerRule;

/**
 * Push: the app's start opens it, which binds the device (the app keeps the bind type and
 * channel); a message that arrives while the app is in the background (not in the foreground)
 * becomes a chat notification whose tap opens the news tab of the home screen; a notification
 * message that the push service shows opens the scheme of its custom content when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class HaokanPushMessageReceiverTest {
    @Rule
    public ApiServerRule server = new ApiServerRule();
    @Rule
    public AppHost host = new AppHost(false);

    @Test
    public void aMessageInTheBackgroundOpensNewsAndANotificationMessageItsScheme() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HomeActivity home = (HomeActivity) host.firstStart("13800000005");
        // the start queued the open-push work from its worker thread
        ApiServerRule.await(() -> !app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
        host.runJobs();
        assertEquals(PushManager.BIND_TYPE_CHANNEL, Preference.getBindtype());
        assertTrue(Shared.get(app).getCacheString("push_channelid", "").length() > 0);

        // in the foreground the app shows the message itself: no notification
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(PushManager.deliverMessage(app, "{\"title\":\"小红\"}", "{}", 6));
        AppHost.idle(200);
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        host.background();
        assertTrue(PushManager.deliverMessage(app, "{\"title\":\"小明\",\"description\":\"来一局谁是卧底吗？\"}", "{}", 7));
        AppHost.idle(200);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals(HaokanPushMessageReceiver.CHANNEL_ID, notification.getChannelId());
        assertEquals("小明", shadowOf(notification).getContentTitle().toString());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        host.open(tap);
        host.settle();
        assertEquals(1, host.stack().size());
        assertEquals(TabTracker.TAB_NEWS, home.getTabTracker().getCurrentTab());

        // (the start binds push once per process, so the notification message is in this test too)
        assertTrue(PushManager.deliverNotification(app, "一局", "设置里有新开关", "{\"scheme\":\"bdyiju://my/setting\"}", 8));
        AppHost.idle(200);
        notification = shadowOf(manager).getNotification(8);
        assertEquals("设置里有新开关", shadowOf(notification).getContentText().toString());
        notification.contentIntent.send();
        host.settle();
        assertTrue(host.top() instanceof SettingActivity);
    }
}
