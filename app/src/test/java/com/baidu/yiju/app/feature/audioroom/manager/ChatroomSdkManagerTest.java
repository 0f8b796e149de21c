/*
 * Runs two Robolectric tests against a stub API server. The first test enters a room as its owner
 * and marks the chat-room SDK as never opened. It then closes the room and waits until the
 * activity finishes and the server no longer lists the owner as a member. The second test serves a
 * non-ASCII token from the stub and fetches it through AuthManager. It then checks that
 * ChatroomSdkManager rebuilds the same string from the token's bytes.
 */
package com.baidu.yiju.app.feature.audioroom.manager;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.createRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.enterRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static org.junit.Assert.assertEquals;
import static stubserver.ApiServerRule.await;

import com.baidu.sapi2.SapiAccount;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;
import com.baidu.yiju.voice.AuthManager;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;
import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;

/**
 * A room whose chat room never opened (no chat connection) still lets its user leave; a token
 * outside ASCII is decoded for the chat-room SDK as it was fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatroomSdkManagerTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void leavingWithoutAChatRoomClosesTheRoom() throws Exception {
        startApp();
        SapiAccount owner = login("13800000071", "房主");
        String joinCmd = createRoom("断线房");
        AudioRoomApis.Room room = api.server().module(AudioRoomApis.class).rooms().get(0);
        AudioRoomActivity activity = enterRoom(joinCmd).get();
        await(() -> room.isMember(owner.uid));
        // Set only once the server lists the owner, so the leave below runs from a joined room
        // whose chat-room flag says no connection opened.
        ChatroomSdkManager.INSTANCE.setMOpenWithTokenSuccess(false);

        activity.findViewById(R.id.icon_room_close).performClick();
        // The close icon opens a confirmation dialog; the leave goes ahead only after its agree
        // button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        // Both halves are needed: the activity closing locally and the server dropping the owner
        // from the room.
        await(() -> activity.isFinishing() && !room.isMember(owner.uid));
    }

    @Test
    public void aTokenOutsideAsciiIsDecodedAsItWasFetched() throws Exception {
        startApp();
        api.server().api("auth/rtctoken", request ->
                ApiServer.ok(new JSONObject().put("token", "房间令牌1").put("yiju_uid", "1")));
        // A one-slot array lets the lambda record the callback, since captured locals must be
        // effectively final.
        boolean[] fetched = new boolean[1];
        AuthManager.INSTANCE.refresh(true, token -> {
            fetched[0] = true;
            // The callback is a Kotlin function type, so it must return Unit.
            return Unit.INSTANCE;
        });
        await(() -> fetched[0]);
        byte[] token = AuthManager.INSTANCE.getToken();
        // The byte count is passed explicitly, so the decode must turn exactly these bytes back
        // into the fetched text.
        assertEquals("房间令牌1", ChatroomSdkManager.INSTANCE.getString(token, token.length));
        // AuthManager.INSTANCE is a singleton whose state outlives this test instance, so it is
        // reset here.
        AuthManager.invalidate();
    }
}
