package com.baidu.yiju.app.feature.teenager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.feature.home.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.ApiServerRule;

/**
 * In teen mode the home screen sets the daily limit (the server's time_length): once it is used
 * up, a gate asks for the teen password; the right one lets the user go on and counts the day's
 * time from zero again.
 */
@RunWith(RobolectricTestRunner.class)
public class TeenagerNoticeActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void dailyLimitAsksForThePassword() throws Exception {
        AccountStore.get().reset();
        AppHost host = new AppHost(false);
        assertTrue(host.firstStart("13800001234") instanceof HomeActivity);
        assertEquals(40, TeenagerModeConfig.getTime());
        // teen mode turned on as the password page does it
        TeenagerModeConfig.savePassword("1234");
        TeenagerModeManager.setTeenagerMode(true);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(39));
        assertNull(timeoutGate());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Intent gate = timeoutGate();
        assertEquals("今日使用时长已达上限", gate.getStringExtra("title"));

        Activity page = Robolectric.buildActivity(TeenagerNoticeActivity.class, gate).setup().get();
        type(page, "9999");
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.input_password_error_notice).getVisibility());
        type(page, "1234");
        assertTrue(page.isFinishing());
        assertEquals(0, TeenagerNoticeHelper.getInstance().getTodayPlayTime());
    }

    /** The time-limit gate the app started since the last look, or null (a night gate may come too). */
    private static Intent timeoutGate() {
        Intent gate = null;
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if ("youth_timeout".equals(started.getStringExtra("tab"))) {
                gate = started;
            }
        }
        return gate;
    }

    private static void type(Activity page, String digits) {
        View password = page.findViewById(R.id.input_password);
        for (char digit : digits.toCharArray()) {
            password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + digit - '0'));
        }
        page.findViewById(R.id.next_tv).performClick();
    }
}
