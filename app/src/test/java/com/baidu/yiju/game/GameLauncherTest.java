package com.baidu.yiju.game;

import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.createRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.enterRoom;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.nextStarted;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;

/**
 * Starting a game from its link (bdyiju://game/killer): the game's parts load behind the progress
 * dialog, then the engine plugin opens its game screen with the app's native calls for the game,
 * and killing the game closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncherTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void setUp() {
        startApp();
        login("13800000031", "玩家");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void linkLoadsTheGameThenOpensAndKillsIt() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new SchemeBuilder("bdyiju://game/killer").go(from));
        Intent[] started = new Intent[1];
        // the progress dialog opens the link again once the game's parts are loaded
        await(() -> started[0] != null || (started[0] = nextStarted(CocosGameActivity.class)) != null);
        ActivityController<CocosGameActivity> game = Robolectric.buildActivity(CocosGameActivity.class, started[0]).setup();
        assertNotNull(game.get().getKiller());

        GameLauncher.INSTANCE.kill(GameLauncher.AMONG_US);
        await(() -> game.get().isFinishing());
    }

    /** The drawing game (no voice) opens its game screen from its link, and killing it closes the screen. */
    @Test
    public void drawingGameOpensAndKillingItClosesIt() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new SchemeBuilder("bdyiju://game/pictionary").go(from);
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = nextStarted(CocosGameActivity.class)) != null);
        ActivityController<CocosGameActivity> game = Robolectric.buildActivity(CocosGameActivity.class, started[0]).setup();

        GameLauncher.INSTANCE.kill(GameLauncher.PICTIONARY);
        await(() -> game.get().isFinishing());
    }

    /** A game started while a room is open: the room asks first, then closes and the game starts. */
    @Test
    public void gameFromAnOpenRoomClosesTheRoomFirst() throws Exception {
        IGameLoader loader = GameLauncher.INSTANCE.getGameLoader(GameLauncher.AMONG_US);
        loader.load();
        await(() -> loader.getProgressProvider().isCompleted());
        ActivityController<AudioRoomActivity> room = enterRoom(createRoom("开黑房"));

        GameLauncher.INSTANCE.launch(GameLauncher.AMONG_US);
        room.newIntent(nextStarted(AudioRoomActivity.class));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_agree).performClick();
        assertTrue(room.get().isFinishing());
        Intent[] started = new Intent[1];
        await(() -> started[0] != null || (started[0] = nextStarted(CocosGameActivity.class)) != null);
    }
}
