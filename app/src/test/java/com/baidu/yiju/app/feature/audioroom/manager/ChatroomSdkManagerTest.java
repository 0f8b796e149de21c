package com.baidu.yiju.app.feature.audioroom.manager;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.createRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.enterRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static stubserver.ApiServerRule.await;

import com.baidu.sapi2.SapiAccount;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;

/** A room whose chat room never opened (no chat connection) still lets its user leave. */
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
        ChatroomSdkManager.INSTANCE.setMOpenWithTokenSuccess(false);

        activity.findViewById(R.id.icon_room_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        await(() -> activity.isFinishing() && !room.isMember(owner.uid));
    }
}
