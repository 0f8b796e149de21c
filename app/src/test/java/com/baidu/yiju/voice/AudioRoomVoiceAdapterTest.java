/*
 * Runs AudioRoomVoiceAdapter against the chat-room server replacement. The signed-in user joins
 * room 8001, and both the adapter's join listener and an RTC handler record the join. A second
 * ThunderEngine joins as user 2 to act as another member: it shows up in the adapter's volume
 * reports, and it sees the user go offline when the adapter is destroyed. A token the server has
 * replaced is then turned down on rejoin.
 */
package com.baidu.yiju.voice;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.app.Activity;
import android.os.Looper;

import com.baidu.sapi2.SapiAccount;
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener;
import com.thunder.livesdk.ThunderEngine;
import com.thunder.livesdk.ThunderEventHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import stubserver.ApiServerRule;
import stubserver.chat.RoomServer;

/**
 * The audio room's voice: the room joins its voice channel with the token the server hands the
 * signed-in user (auth/rtctoken), sees the other members, hears silence, and leaves; a token the
 * server replaced no longer gets in.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomVoiceAdapterTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Join listener results and RTC join notices, in the order they arrive.
     */
    private final List<String> events = new ArrayList<>();

    private final IDataListener joinListener = new IDataListener() {
        @Override
        public void onFailed(String error) {
            events.add("join failed " + error);
        }

        @Override
        public void onSuccess(Object any) {
            events.add("join ok");
        }
    };

    @Test
    public void roomJoinsVoiceWithTheServersTokenAndLeaves() throws Exception {
        startApp();
        SapiAccount account = login("13800001111", "138****1111");

        // A handler registered with FacadeRtcManager reports the room and uid the engine joined
        // as.
        FacadeRtcManager.getInstance().register(new ThunderEventHandler() {
            @Override
            public void onJoinRoomSuccess(String room, String uid, int elapsed) {
                events.add("joined " + room + " as " + uid);
            }
        });
        final Map<String, Integer> volumes = new HashMap<>();
        // Volume reports arrive as a map from uid to volume and are merged into volumes. The
        // lambda returns Unit because the listener is a Kotlin function type.
        AudioRoomVoiceAdapter.INSTANCE.addOnVolumeChangeListener(users -> {
            volumes.putAll(users);
            return Unit.INSTANCE;
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is given an activity through onCreate before it joins.
        AudioRoomVoiceAdapter.INSTANCE.onCreate(activity);
        AudioRoomVoiceAdapter.INSTANCE.joinRoom("8001", joinListener);
        await(() -> events.contains("joined 8001 as " + account.uid));
        // The join listener's success is the first event, ahead of the RTC join notice.
        assertEquals("join ok", events.get(0));

        final List<String> other = new ArrayList<>();
        // This second engine stands for another member. Its handler records only the uids that go
        // offline.
        ThunderEngine engine = ThunderEngine.createEngine(activity, "", 0, new ThunderEventHandler() {
            @Override
            public void onUserOffline(String uid, int reason) {
                other.add("offline " + uid);
            }
        });
        engine.setAudioVolumeIndication(300);
        // The token comes from the server for uid 2 and is passed as bytes. A return of 0 means
        // the join was accepted.
        assertEquals(0, engine.joinRoom(RoomServer.get().issueToken(2L).getBytes(), "8001", "2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Silence from the other member is reported as volume 0 under its uid "2".
        assertEquals(Integer.valueOf(0), volumes.get("2"));

        AudioRoomVoiceAdapter.INSTANCE.onDestroy();
        // Leaving through onDestroy shows up on the other engine as the signed-in user going
        // offline.
        await(() -> other.contains("offline " + account.uid));

        // A new token is issued for the same user, which makes the one the adapter got earlier
        // obsolete.
        RoomServer.get().issueToken(Long.parseLong(account.uid));
        AudioRoomVoiceAdapter.INSTANCE.joinRoom("8001", joinListener);
        // The failure is checked without waiting, so it is already the last event when joinRoom
        // returns.
        assertEquals("join failed " + ThunderEngine.RET_INVALID_TOKEN, events.get(events.size() - 1));
    }
}
