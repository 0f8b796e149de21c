/*
 * Creates and enters a room as its owner in setUp, then opens the top bar's game chooser and taps
 * the row named for the undercover game. The test waits until that game's plugin is loaded and the
 * loading view is gone. It then checks that the room is in game mode: the chat container is
 * hidden, the game title is shown, and a Cocos2dx surface is the first child of the game area.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.createRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.enterRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.laidOut;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stubserver.ApiServerRule.await;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.aps.PluginLoaderHelper;
import com.baidu.sapi2.SapiAccount;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;

/**
 * A room's game: the owner picks a game for the room in the chooser of the room's top bar; the room
 * turns to game mode and loads the game's plugin into its game area.
 */
@RunWith(RobolectricTestRunner.class)
public class GameChooseDialogTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Filled in by setUp for each test.
     */
    private AudioRoomActivity activity;
    private AudioRoomApis.Room room;
    private SapiAccount owner;

    @Before
    public void setUp() throws Exception {
        startApp();
        owner = login("13800000051", "房主");
        String joinCmd = createRoom("游戏房");
        room = api.server().module(AudioRoomApis.class).rooms().get(0);
        activity = enterRoom(joinCmd).get();
    }

    @Test
    public void ownerPicksAGameAndTheRoomLoadsIt() throws Exception {
        // The chooser is tapped only once the owner has joined and the entry is both clickable and
        // on screen.
        await(() -> room.isMember(owner.uid) && activity.findViewById(R.id.game_select_layout).isClickable()
                && activity.findViewById(R.id.game_select_layout).isShown());
        activity.findViewById(R.id.game_select_layout).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // laidOut forces the list to lay out so its rows exist as children before they are
        // searched.
        RecyclerView games = laidOut(chooser.findViewById(R.id.game_list));
        // Only rows already laid out are searched; if no row matches the name, nothing is clicked
        // and the wait below never completes.
        for (int i = 0; i < games.getChildCount(); i++) {
            if ("谁是卧底".contentEquals(((TextView) games.getChildAt(i).findViewById(R.id.game_choose_name)).getText())) {
                games.getChildAt(i).performClick();
            }
        }

        // Both the plugin being loaded and the loading view being GONE are required, since either
        // can come before the other.
        await(() -> PluginLoaderHelper.get("com.baidu.yiju.game.undercover").isLoaded()
                && activity.findViewById(R.id.game_loading_ll).getVisibility() == View.GONE);
        // In game mode the chat container is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.im_container).getVisibility());
        assertEquals("谁是卧底", ((TextView) activity.findViewById(R.id.game_title)).getText().toString());
        // the engine runs the installed package in the room's game area
        assertTrue(((ViewGroup) activity.findViewById(R.id.game_content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
    }
}
