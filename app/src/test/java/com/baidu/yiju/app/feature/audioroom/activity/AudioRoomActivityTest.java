/*
 * Tests the room screen end to end against the stub API server. setUp signs the owner in, creates
 * one room through the app's manager, then signs the guest in, so each test acts as the guest in a
 * room the owner made. The tests enter through the join command and then wait with await on both
 * the server's room record and the screen's views, because joining, seat changes and messages
 * finish asynchronously. The room is read back as the first room of the server's audio room
 * module.
 */
package com.baidu.yiju.app.feature.audioroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.createRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.enterRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static stubserver.ApiServerRule.await;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.game.JSSDKBridge;
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomImManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;

/**
 * The audio room: a user enters a room from its join command, is a member of it and of its chat
 * room, sees its name and the seats, takes an empty seat, speaks in the room's messages, leaves,
 * and enters again.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomActivityTest {
    /**
     * JUnit applies the rule to each test method, so each test gets its own stub server; rooms()
     * reaches that server's audio room module.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private SapiAccount owner;
    private SapiAccount guest;
    private String joinCmd;

    /**
     * The order matters because login replaces the session before it. The room must be created
     * while the owner is signed in, and the guest's login is the session the tests then act as.
     */
    @Before
    public void setUp() throws Exception {
        startApp();
        owner = login("13800000001", "房主");
        joinCmd = createRoom("周末派对");
        guest = login("13800000002", "听众");
    }

    @Test
    public void guestEntersTakesASeatSpeaksLeavesAndComesBack() throws Exception {
        // The room is read before entering so that later awaits can check the server's own member
        // and seat records for the guest.
        AudioRoomApis.Room room = rooms().rooms().get(0);
        ActivityController<AudioRoomActivity> controller = enterRoom(joinCmd);
        AudioRoomActivity activity = controller.get();
        // Both conditions are awaited because the title is filled only after the room's data
        // arrives, which can be later than the join.
        await(() -> room.isMember(guest.uid) && activity.<TextView>findViewById(R.id.room_title).getText().length() > 0);
        assertEquals("周末派对", activity.<TextView>findViewById(R.id.room_title).getText().toString());

        // the host's seat on the screen, then the first seat after it: an empty seat shape to tap
        RecyclerView seats = activity.findViewById(R.id.wheat_recycler);
        // The list must hold nine rows, the host's seat and eight more, before getChildAt(1) can
        // be used safely.
        await(() -> seats.getChildCount() == 9);
        View host = seats.getChildAt(0);
        // If the host's seat spills outside the list's width, the assertion message shows its
        // left..right bounds.
        assertTrue(host.getLeft() + ".." + host.getRight(), host.getLeft() >= 0 && host.getRight() <= seats.getWidth());
        View empty = seats.getChildAt(1).findViewById(R.id.empty_wheat_layout);
        assertTrue(empty.isShown());
        empty.performClick();
        // Server seat index 1 matches the second row that was tapped. That same row must switch
        // from the empty shape to the avatar.
        await(() -> room.seatOf(guest.uid) == 1 && seats.getChildAt(1).findViewById(R.id.user_avatar).isShown()
                && !seats.getChildAt(1).findViewById(R.id.empty_wheat_layout).isShown());

        // The message count is taken before sending, so the new message is found at index before
        // whatever the room already holds.
        int before = AudioRoomImManager.getInstance().getMessageList().size();
        activity.findViewById(R.id.fr_txt).performClick();
        activity.<TextView>findViewById(R.id.audio_room_text_input_text).setText("大家好");
        activity.findViewById(R.id.audio_room_text_input_send).performClick();
        await(() -> AudioRoomImManager.getInstance().getMessageList().size() == before + 1);
        String shown = AudioRoomImManager.getInstance().getMessageList().get(before).getStringBuilder().toString();
        // The rendered line must contain both the sender's name and the typed words.
        assertTrue(shown, shown.contains("听众") && shown.contains("大家好"));

        activity.findViewById(R.id.icon_room_close).performClick();
        // Idling the main looper lets the close button's confirmation dialog appear before the
        // latest dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        // Confirming the leave must remove the guest from the server's members and must finish the
        // screen.
        await(() -> !room.isMember(guest.uid) && activity.isFinishing());

        // entered again before the left screen has closed: the game's bridge is the new screen's
        enterRoom(joinCmd);
        // The old controller is torn down only after the new entry. The bridge's room mode is
        // therefore read with the new screen in place, and it is expected to be 0.
        controller.pause().stop().destroy();
        assertEquals(0, JSSDKBridge.getRoomMode());
    }

    @Test
    public void leavingAfterRefusingAnotherRoomAsksOnlyToLeave() throws Exception {
        AudioRoomApis.Room room = rooms().rooms().get(0);
        ActivityController<AudioRoomActivity> controller = enterRoom(joinCmd);
        AudioRoomActivity activity = controller.get();
        // Membership is awaited first so that the second intent reaches a screen that has already
        // joined.
        await(() -> room.isMember(guest.uid));
        // a link to another room arrives; the user stays in this one
        controller.newIntent(new Intent().putExtra("room_id", room.id + "0"));
        // The new intent names a different room id, this id with a 0 appended, which raises a
        // prompt. Cancelling the prompt keeps the user here.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_cancel).performClick();

        // After the close tap, the same dialog object used for the switch prompt must read as a
        // plain leave confirmation. Its content must be empty.
        activity.findViewById(R.id.icon_room_close).performClick();
        assertEquals(activity.getString(R.string.confirm_leave_room), prompt.<TextView>findViewById(R.id.tv_title).getText().toString());
        assertEquals("", prompt.<TextView>findViewById(R.id.tv_content).getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * This reads the live module on the server, so room records reflect changes made during the
     * test.
     */
    private AudioRoomApis rooms() {
        return api.server().module(AudioRoomApis.class);
    }
}
