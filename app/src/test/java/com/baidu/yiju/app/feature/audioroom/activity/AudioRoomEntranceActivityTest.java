/*
 * Checks the room entrance in the settings against the stub server. setUp starts the app and
 * grants audio recording permission. A signed-in user then types a room number, and the join
 * button must start the room screen with that number as its room_id extra.
 */
package com.baidu.yiju.app.feature.audioroom.activity;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.nextStarted;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.yiju.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServerRule;

/**
 * The room entrance of the settings (audio_demo): a signed-in user types a room number and joins
 * that room.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomEntranceActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void setUp() {
        startApp();
        // The permission is granted before any screen is built, so the join step runs with
        // recording already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void joinsTheRoomOfTheTypedNumber() throws Exception {
        login("13800000061", "路人");
        AudioRoomEntranceActivity entrance = Robolectric.buildActivity(AudioRoomEntranceActivity.class).setup().get();
        TextView join = entrance.findViewById(R.id.tv_join_room);
        // The join button stays disabled while the number field is empty.
        assertFalse(join.isEnabled());
        // The padded input shows that surrounding spaces are trimmed, because the extra must be
        // exactly 1001.
        entrance.<TextView>findViewById(R.id.et_join_room).setText(" 1001 ");
        assertTrue(join.isEnabled());
        join.performClick();
        // nextStarted skips other started screens and returns null when no room screen was
        // started, which is why assertNotNull follows.
        Intent room = nextStarted(AudioRoomActivity.class);
        assertNotNull(room);
        assertEquals("1001", room.getStringExtra("room_id"));
    }
}
