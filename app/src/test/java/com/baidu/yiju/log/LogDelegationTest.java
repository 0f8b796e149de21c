package com.baidu.yiju.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.minivideo.privacy.PrivacyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's loggers as its start wires them: once the privacy prompt is accepted, the first screen
 * that starts sends the install's activation event (once), and the app's going to the background
 * ends the stay-time flow; both reach the statistics SDK (logged under the tag "UBC").
 */
@RunWith(RobolectricTestRunner.class)
public class LogDelegationTest {

    private static List<String> ubcLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UBC")) {
            logs.add(item.msg);
        }
        return logs;
    }

    private static int count(String prefix) {
        int n = 0;
        for (String log : ubcLogs()) {
            if (log.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void activationOnceAndStayTimeWhenTheAppGoesToTheBackground() {
        PrivacyManager.INSTANCE.privacyConfirmed();
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ubcLogs().toString(), 1, count("event 1716 "));
        assertTrue(ubcLogs().toString(), ubcLogs().get(0).contains("\"type\":\"active\""));
        assertEquals(0, count("flow 18 "));

        // the person leaves the app: the last screen stops
        first.pause().stop();
        assertEquals(ubcLogs().toString(), 1, count("flow 18 "));

        // back in the app and out again: another stay, no second activation
        ActivityController<Activity> again = Robolectric.buildActivity(Activity.class).setup();
        again.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ubcLogs().toString(), 1, count("event 1716 "));
        assertEquals(ubcLogs().toString(), 2, count("flow 18 "));
    }
}
