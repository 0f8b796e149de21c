/*
 * Joins a new room as its owner and opens the bottom bar's more sheet, then its report entry. In
 * the report dialog it ticks the first and third reasons and confirms. The room stub's recorded
 * report must name the roomreport API and list exactly those two labels, in slot order.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.createRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.enterRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static stubserver.ApiServerRule.await;

import android.app.Dialog;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;

/** Reporting a room from the bottom bar's more sheet with the reasons the user ticks. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomMoreDialogTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void reportsTheRoomWithTheTickedReasons() throws Exception {
        startApp();
        SapiAccount user = login("13800000091", "听众");
        AudioRoomApis rooms = api.server().module(AudioRoomApis.class);
        AudioRoomActivity activity = enterRoom(createRoom("吵闹房")).get();
        // the room is joined and its data bound
        await(() -> rooms.rooms().get(0).isMember(user.uid)
                && "吵闹房".contentEquals(activity.<TextView>findViewById(R.id.room_title).getText()));

        activity.findViewById(R.id.bottom_view).findViewById(R.id.audio_room_bottom_more).performClick();
        // The report entry opens a second dialog, so the next getLatestDialog returns the report
        // dialog rather than the more sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_room_more_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Confirm starts disabled and should only work once at least one reason is ticked.
        assertFalse(report.findViewById(R.id.btn_confirm).isEnabled());
        // Slots 0 and 2 are picked, leaving slot 1 out, so the sent list must skip the unticked
        // middle reason.
        TextView first = report.findViewById(R.id.report_slot_0);
        TextView third = report.findViewById(R.id.report_slot_2);
        first.performClick();
        third.performClick();
        report.findViewById(R.id.btn_confirm).performClick();

        await(() -> !rooms.reports().isEmpty());
        JSONObject sent = rooms.reports().get(0);
        assertEquals("audioroom/roomreport", sent.getString("api"));
        // The content is a JSON array string of the ticked labels in slot order, for example
        // ["<slot 0 text>","<slot 2 text>"].
        assertEquals(new JSONArray().put(first.getText().toString()).put(third.getText().toString()).toString(), sent.getString("content"));
    }
}
