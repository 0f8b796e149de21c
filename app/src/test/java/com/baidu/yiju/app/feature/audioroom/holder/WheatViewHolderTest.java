/*
 * Seats the guest in seat 3 and lets the room's poll run. The guest then leaves the seat through
 * their own card dialog and taps seat 5. After leaving, the test waits for the server's seat
 * record, the empty row and WheatUtil reporting the user as no longer seated. The final tap
 * therefore checks that a new seat is accepted at once.
 */
package com.baidu.yiju.app.feature.audioroom.holder;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.createRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.enterRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static stubserver.ApiServerRule.await;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;
import com.baidu.yiju.app.feature.audioroom.manager.WheatUtil;
import com.baidu.yiju.app.feature.audioroom.widget.PersonCardDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;

/**
 * Tapping an empty seat: a guest who left a seat from the own card takes another at once, as the
 * app knows from the room's signal that the guest is no longer seated.
 */
@RunWith(RobolectricTestRunner.class)
public class WheatViewHolderTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void guestLeavesASeatFromTheCardAndTakesAnotherAtOnce() throws Exception {
        startApp();
        login("13800000031", "房主");
        String joinCmd = createRoom("周末派对");
        SapiAccount guest = login("13800000032", "听众");
        AudioRoomApis.Room room = api.server().module(AudioRoomApis.class).rooms().get(0);
        AudioRoomActivity activity = enterRoom(joinCmd).get();
        RecyclerView seats = activity.findViewById(R.id.wheat_recycler);
        // Membership and nine seat rows are awaited so that rows 3 and 5 exist before they are
        // tapped.
        await(() -> room.isMember(guest.uid) && seats.getChildCount() == 9);
        seats.getChildAt(3).findViewById(R.id.empty_wheat_layout).performClick();
        await(() -> room.seatOf(guest.uid) == 3);
        // the room's poll comes round while the guest is seated
        AppHost.idle(3500);

        // Tapping the avatar on the guest's own seat opens a card. The await checks that it is a
        // PersonCardDialog with an off_wheat button before that button is tapped.
        seats.getChildAt(3).findViewById(R.id.user_avatar).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PersonCardDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.off_wheat) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.off_wheat).performClick();
        await(() -> room.seatOf(guest.uid) < 0 && !WheatUtil.Companion.isCurrUserOnline()
                && seats.getChildAt(3).findViewById(R.id.empty_wheat_layout).isShown());
        // Seat 5 is tapped right after leaving, with no idling in between.
        seats.getChildAt(5).findViewById(R.id.empty_wheat_layout).performClick();
        await(() -> room.seatOf(guest.uid) == 5);
    }
}
