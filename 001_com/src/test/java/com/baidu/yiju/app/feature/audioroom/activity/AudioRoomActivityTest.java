package com.baidu.yiju.app.feature.audioroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.nextStarted;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.stopApp;
import static stubserver.ApiServerRule.await;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener;
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager;
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomImManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;

/**
 * The audio room: a user enters a room from its join command, is a member of it and of its chat
 * room, sees its name, takes a seat, speaks in the room's messages, and leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private SapiAccount owner;
    private SapiAccount guest;
    private String joinCmd;

    @Before
    public void setUp() throws Exception {
        startApp();
        owner = login("13800000001", "房主");
        AudioRoomDataManager.INSTANCE.createRoom("", "周末派对", null, AudioRoomApis.MODE_CHAT, listener(any -> joinCmd =
                ((JSONObject) any).getString("join_cmd")));
        await(() -> joinCmd != null);
        guest = login("13800000002", "听众");
    }

    @After
    public void tearDown() {
        stopApp();
    }

    @Test
    public void guestEntersTakesASeatSpeaksAndLeaves() throws Exception {
        AudioRoomApis.Room room = rooms().rooms().get(0);
        ActivityController<AudioRoomActivity> controller = enter();
        AudioRoomActivity activity = controller.get();
        await(() -> room.isMember(guest.uid) && activity.<TextView>findViewById(R.id.room_title).getText().length() > 0);
        assertEquals("周末派对", activity.<TextView>findViewById(R.id.room_title).getText().toString());

        // the first seat after the host's
        RecyclerView seats = activity.findViewById(R.id.wheat_recycler);
        seats.measure(0, 0);
        seats.layout(0, 0, 1080, 1920);
        seats.getChildAt(1).findViewById(R.id.empty_wheat_layout).performClick();
        await(() -> room.seatOf(guest.uid) == 1);

        int before = AudioRoomImManager.getInstance().getMessageList().size();
        activity.findViewById(R.id.fr_txt).performClick();
        activity.<TextView>findViewById(R.id.audio_room_text_input_text).setText("大家好");
        activity.findViewById(R.id.audio_room_text_input_send).performClick();
        await(() -> AudioRoomImManager.getInstance().getMessageList().size() == before + 1);
        String shown = AudioRoomImManager.getInstance().getMessageList().get(before).getStringBuilder().toString();
        assertTrue(shown, shown.contains("听众") && shown.contains("大家好"));

        activity.findViewById(R.id.icon_room_close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        await(() -> !room.isMember(guest.uid) && activity.isFinishing());
        controller.pause().stop().destroy();
    }

    private ActivityController<AudioRoomActivity> enter() {
        new SchemeBuilder(joinCmd).go(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(AudioRoomActivity.class, nextStarted(AudioRoomActivity.class)).setup();
    }

    private AudioRoomApis rooms() {
        return api.server().module(AudioRoomApis.class);
    }

    interface Success {
        void run(Object any) throws Exception;
    }

    private static IDataListener listener(Success success) {
        return new IDataListener() {
            @Override
            public void onFailed(String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onSuccess(Object any) {
                try {
                    success.run(any);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        };
    }
}
