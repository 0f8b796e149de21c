package com.baidu.yiju.app.feature.audioroom.widget;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.createRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.enterRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.laidOut;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.otherDevice;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.ApiServerRule.await;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;
import com.baidu.yiju.app.scheme.SchemeActivity;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;

/**
 * Managing a room from a person's card: the owner opens the card of a guest on a seat, bans the
 * guest from speaking and sends the guest out of the room; the guest's room then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonCardDialogTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public AppHost host = new AppHost(false);

    private AudioRoomApis.Room room;
    private AudioRoomActivity activity;
    private SapiAccount owner;
    private SapiAccount guest;

    @Before
    public void setUp() throws Exception {
        startApp();
        // the guest signs in on another phone: the sign-in service knows the session, this app
        // stays the owner's
        guest = com.baidu.sapi2.stub.AccountStore.get().login("13800000022", "听众");
        owner = login("13800000021", "房主");
        String joinCmd = createRoom("狼人之夜");
        room = api.server().module(AudioRoomApis.class).rooms().get(0);
        activity = enterRoom(joinCmd).get();
    }

    @Test
    public void ownerBansAndSendsOutAGuestOnASeat() throws Exception {
        await(() -> room.isMember(owner.uid));
        otherDevice(guest, "audioroom/joinroom", "room_id", room.id);
        otherDevice(guest, "audioroom/onseat", "room_id", room.id, "number", "1");
        // the owner's app sees the guest on seat 1 (the room's signal or the next poll)
        RecyclerView seats = activity.findViewById(R.id.wheat_recycler);
        await(() -> laidOut(seats).getChildCount() > 1
                && "听众".contentEquals(((TextView) seats.getChildAt(1).findViewById(R.id.tv_wheat_name)).getText()));

        seats.getChildAt(1).findViewById(R.id.user_avatar).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof PersonCardDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("听众", ((TextView) card.findViewById(R.id.player_name)).getText().toString());

        action(card, "禁言").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        await(() -> room.isBanned(guest.uid));

        seats.getChildAt(1).findViewById(R.id.user_avatar).performClick();
        await(() -> ShadowDialog.getLatestDialog() != card && ShadowDialog.getLatestDialog() instanceof PersonCardDialog);
        action(ShadowDialog.getLatestDialog(), "踢出房间").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        await(() -> !room.isMember(guest.uid) && room.seatUser(1) == null);
        // sent out, the guest cannot come back
        assertTrue(otherDevice(guest, "audioroom/joinroom", "room_id", room.id).optInt("errno") != 0);
    }

    /** The card link of a name in the room's chat, sent to the app from outside, opens that person's card. */
    @Test
    public void cardLinkFromOutsideOpensTheCard() throws Exception {
        await(() -> room.isMember(owner.uid));
        String ext = new JSONObject().put("uk", SocialEncodeUtils.getSocialEncryption(owner.uid, "baiduuid_")).toString();
        host.open(new Intent(Intent.ACTION_VIEW, Uri.parse("bdyiju://audioroom/personcard?params="
                + Uri.encode(new JSONObject().put("ext", ext).toString())))
                .setClass(RuntimeEnvironment.getApplication(), SchemeActivity.class));
        host.settle();
        await(() -> ShadowDialog.getLatestDialog() instanceof PersonCardDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("房主", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.player_name)).getText().toString());
    }

    /** The management entry of the card with this name. */
    private static View action(Dialog card, String name) {
        RecyclerView actions = laidOut(card.findViewById(R.id.room_manage_recylerview));
        for (int i = 0; i < actions.getChildCount(); i++) {
            TextView label = actions.getChildAt(i).findViewById(R.id.item_room_manage_name);
            if (name.contentEquals(label.getText())) {
                return actions.getChildAt(i);
            }
        }
        throw new AssertionError("no " + name);
    }
}
