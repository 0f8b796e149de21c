/*
 * Has the room's owner open the info sheet by tapping the room title, then send a new name through
 * the text-input dialog. In the first test, the server's room name, the title and the still-open
 * sheet all take the new name. In the second, an empty name is sent. The test waits for either the
 * server's toast or any change on the sheet, then requires both the sheet and the server to keep
 * the old name. toast() reads the latest toast's custom text view.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.createRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.enterRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static org.junit.Assert.assertEquals;
import static stubserver.ApiServerRule.await;

import android.app.Dialog;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;

/**
 * The room's info sheet: the owner opens it from the room's title and renames the room; a name the
 * server refuses leaves the saved one on the sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomInfoDialogTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void ownerRenamesTheRoom() throws Exception {
        startApp();
        SapiAccount owner = login("13800000081", "房主");
        String joinCmd = createRoom("旧名字");
        AudioRoomApis.Room room = api.server().module(AudioRoomApis.class).rooms().get(0);
        AudioRoomActivity activity = enterRoom(joinCmd).get();
        TextView title = activity.findViewById(R.id.room_title);
        // The title must show the created name before it is tapped, so the tap reaches a bound
        // room.
        await(() -> room.isMember(owner.uid) && "旧名字".contentEquals(title.getText()));

        title.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        // The sheet fills its name field asynchronously, so this waits until the old name shows
        // there.
        await(() -> "旧名字".contentEquals(((TextView) info.findViewById(R.id.audio_room_info_name)).getText()));
        info.findViewById(R.id.audio_room_info_edit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.audio_room_text_input_text)).setText("新名字");
        input.findViewById(R.id.audio_room_text_input_send).performClick();

        // Waits for both the server's saved name and the room title, so neither can lag behind the
        // other.
        await(() -> "新名字".equals(room.name) && "新名字".contentEquals(title.getText()));
        // The info sheet stays open behind the input dialog and must show the new name too.
        assertEquals("新名字", ((TextView) info.findViewById(R.id.audio_room_info_name)).getText().toString());
    }

    @Test
    public void aRefusedNameLeavesTheSavedOne() throws Exception {
        startApp();
        SapiAccount owner = login("13800000082", "房主");
        String joinCmd = createRoom("旧名字");
        AudioRoomApis.Room room = api.server().module(AudioRoomApis.class).rooms().get(0);
        AudioRoomActivity activity = enterRoom(joinCmd).get();
        TextView title = activity.findViewById(R.id.room_title);
        await(() -> room.isMember(owner.uid) && "旧名字".contentEquals(title.getText()));

        title.performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        TextView name = info.findViewById(R.id.audio_room_info_name);
        await(() -> "旧名字".contentEquals(name.getText()));
        info.findViewById(R.id.audio_room_info_edit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.audio_room_text_input_text)).setText("");
        input.findViewById(R.id.audio_room_text_input_send).performClick();

        // the server has answered: its message shows, or the sheet took the name
        await(() -> toast().equals("请输入房间名称") || !"旧名字".contentEquals(name.getText()));
        // If the wait ended because the sheet changed, this check fails; that is how a sheet that
        // took the refused name is caught.
        assertEquals("旧名字", name.getText().toString());
        assertEquals("旧名字", room.name);
    }

    private static String toast() {
        // Returns "" while no toast has been shown, so the equals in the wait cannot hit null; the
        // text is read from the toast's custom view, id tv_toast.
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }
}
