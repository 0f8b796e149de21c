/*
 * The owner creates a room, waits until the room is joined and bound, and taps the empty seat at
 * position 1. From the action sheet it picks the item whose text is the lock-seat string. The test
 * then waits until the server marks seat 1 locked and the seat's image comes from the lock icon
 * resource.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.createRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.enterRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.laidOut;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** The owner locks an empty seat from its sheet; the seat then shows as locked. */
@RunWith(RobolectricTestRunner.class)
public class WheatBaseViewTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void ownerLocksAnEmptySeat() throws Exception {
        startApp();
        SapiAccount owner = login("13800000111", "房主");
        AudioRoomActivity activity = enterRoom(createRoom("锁麦房")).get();
        AudioRoomApis.Room room = api.server().module(AudioRoomApis.class).rooms().get(0);
        RecyclerView seats = activity.findViewById(R.id.wheat_recycler);
        // the room is joined and its data bound (the user known as its owner)
        await(() -> room.isMember(owner.uid) && laidOut(seats).getChildCount() > 1
                && "锁麦房".contentEquals(activity.<TextView>findViewById(R.id.room_title).getText()));

        // Position 1 is the first seat after position 0; it is empty in a new room, so its empty
        // layout is what gets tapped.
        seats.getChildAt(1).findViewById(R.id.empty_wheat_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = sheet.findViewById(R.id.action_sheet_items);
        // The sheet's children include more than text items, so only TextViews whose text matches
        // the lock string are clicked.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && activity.getString(R.string.wheat_lock).contentEquals(((TextView) item).getText())) {
                item.performClick();
            }
        }

        // The list is laid out again because the seat may have been rebound. The shadow records
        // which resource id the drawable was created from, so the icon can be compared by id.
        await(() -> room.isLocked(1) && shadowOf(((ImageView) laidOut(seats).getChildAt(1)
                .findViewById(R.id.empty_wheat_layout)).getDrawable()).getCreatedFromResId() == R.drawable.icon_wheat_lock);
    }
}
