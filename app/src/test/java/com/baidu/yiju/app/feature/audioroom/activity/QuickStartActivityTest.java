/*
 * Tests quick start with two accounts. The first account asks the server for a match directly over
 * HTTP and receives a room id. The app, signed in as the second account, then opens the quick
 * start link. The room screen it starts must carry the same id, and the quick start screen must
 * then finish.
 */
package com.baidu.yiju.app.feature.audioroom.activity;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.nextStarted;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.otherDevice;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static org.junit.Assert.assertEquals;
import static stubserver.ApiServerRule.await;

import android.content.Intent;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServerRule;

/**
 * Quick start (bdyiju://audioroom/quickstart): the server matches the user into a room of the mode
 * that still has a free seat, and the app enters that room.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickStartActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private SapiAccount first;

    @Before
    public void setUp() {
        startApp();
        // The first account is signed in only in the account store, for its otherDevice request.
        // login then makes the second account the app's user and cookie.
        first = AccountStore.get().login("13800000041", "先到的");
        login("13800000042", "后到的");
    }

    @Test
    public void matchesIntoTheRoomOfTheOneBefore() throws Exception {
        String roomId = otherDevice(first, "audioroom/quickstart").getJSONObject("data").getString("room_id");

        new SchemeBuilder("bdyiju://audioroom/quickstart").go(RuntimeEnvironment.getApplication());
        ActivityController<QuickStartActivity> quickStart = Robolectric.buildActivity(QuickStartActivity.class,
                nextStarted(QuickStartActivity.class)).setup();
        Intent[] room = new Intent[1];
        // The assignment inside the condition polls nextStarted until a room screen appears and
        // keeps that intent. Each call consumes the started intents it passes.
        await(() -> room[0] != null || (room[0] = nextStarted(AudioRoomActivity.class)) != null);
        assertEquals(roomId, room[0].getStringExtra("room_id"));
        await(() -> quickStart.get().isFinishing());
    }
}
