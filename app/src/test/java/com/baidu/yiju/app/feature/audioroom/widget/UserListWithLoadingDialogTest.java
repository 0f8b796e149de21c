/*
 * The owner creates and enters a room. A guest then joins and takes seat 1 through the server,
 * using otherDevice with the guest's session. Tapping the member count opens the user list dialog.
 * The poll maps each named row to its visible button text until exactly two users appear: the
 * guest's row shows the on-seat label and the owner's shows none.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.createRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.enterRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.laidOut;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.otherDevice;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static org.junit.Assert.assertEquals;
import static stubserver.ApiServerRule.await;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;

/** The room's online users: a tap on the member count lists them, those on a seat marked so. */
@RunWith(RobolectricTestRunner.class)
public class UserListWithLoadingDialogTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void memberCountListsTheUsersAndWhoIsOnASeat() throws Exception {
        startApp();
        // The guest signs in only in the account stub, so the app itself stays signed in as the
        // owner, who logs in next.
        SapiAccount guest = AccountStore.get().login("13800000102", "听众");
        SapiAccount owner = login("13800000101", "房主");
        AudioRoomActivity activity = enterRoom(createRoom("人多房")).get();
        AudioRoomApis.Room room = api.server().module(AudioRoomApis.class).rooms().get(0);
        await(() -> room.isMember(owner.uid));
        // The guest's join and seat request go to the server as if sent from another phone.
        otherDevice(guest, "audioroom/joinroom", "room_id", room.id);
        otherDevice(guest, "audioroom/onseat", "room_id", room.id, "number", "1");

        activity.findViewById(R.id.room_member_count).performClick();
        RecyclerView list = ((FeedContainer) ShadowDialog.getLatestDialog()
                .findViewById(R.id.audio_room_user_list_container)).getRecyclerView();
        // Maps user name to visible button text; the order of insertion is kept.
        Map<String, String> rows = new LinkedHashMap<>();
        await(() -> {
            // The list is laid out again and rebuilt on each poll, because its rows arrive after a
            // load.
            laidOut(list);
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.audio_room_user_list_user_name);
                TextView button = list.getChildAt(i).findViewById(R.id.audio_room_user_list_user_button);
                // Rows without a name view, such as loading rows, are skipped.
                if (name != null) {
                    // A hidden button is recorded as "", so "no label" and "label present" can be
                    // told apart.
                    rows.put(name.getText().toString(), button.getVisibility() == View.VISIBLE ? button.getText().toString() : "");
                }
            }
            // Stops at exactly two named rows: the owner and the guest.
            return rows.size() == 2;
        });
        assertEquals(activity.getString(R.string.on_wheat), rows.get("听众"));
        assertEquals("", rows.get("房主"));
    }
}
