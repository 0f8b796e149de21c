package com.baidu.yiju.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.baidu.sapi2.stub.AccountStore;
import com.baidu.searchbox.plugin.api.IMPluginManager;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;
import com.baidu.yiju.app.feature.audioroom.activity.CreateAudioRoomActivity;
import com.baidu.yiju.app.feature.news.NewsApp;
import com.baidu.yiju.app.feature.news.ui.DatePlayActivity;
import com.baidu.yiju.game.CocosGameActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;
import stubserver.NewsApis;
import stubserver.chat.ChatServer;

/**
 * Inviting a group to play (the group chat's game button): a picked game gets a room from the
 * server and an invite in the group chat, which the group's date-play list shows; an invite to an
 * audio room shows the room's state from the server. A game played in an audio room opens the
 * person's own room, or has them create one first.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInviteTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public AppHost host = new AppHost(false);

    private long me;
    private long friend;
    private ChatServer chat;
    private long groupId;
    private String cmd;

    @Before
    public void setUp() throws Exception {
        me = NewsApp.signIn("小明");
        friend = api.server().module(NewsApis.class).addUser(2002L, "阿花");
        chat = ChatServer.get();
        groupId = chat.createGroup(me, "周末开黑", Collections.singletonList(friend)).groupId;
        cmd = new JSONObject().put("key_contactid", groupId).put("key_uid", me).toString();
    }

    /** Opens the group's game list, as its game button does, and picks a game. */
    private void pickGame(String name) throws Exception {
        new IMPluginManager().loadSearchBoxUi(cmd, IMPluginManager.SET_INVITE_PLAY_GAME);
        Robolectric.buildActivity(GameInvitePlayActivity.class, started(GameInvitePlayActivity.class)).setup();
        NewsApp.row(NewsApp.await(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name)).performClick();
    }

    /** The next screen of this class the app starts, once it does. */
    private static Intent started(Class<?> screen) throws Exception {
        Intent[] intent = new Intent[1];
        ApiServerRule.await(() -> intent[0] != null || (intent[0] = AudioRoomTestUser.nextStarted(screen)) != null);
        return intent[0];
    }

    /** The last message of the group as the friend's chat gets it, once there is one. */
    private JSONObject inviteInTheGroup() throws Exception {
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return chat.find(chat.account(friend).uk, ChatServer.CATEGORY_GROUP, groupId) != null;
        });
        return new JSONObject(chat.find(chat.account(friend).uk, ChatServer.CATEGORY_GROUP, groupId).getLast().content);
    }

    @Test
    public void pickedGameSendsAnInviteTheDatePlayListShows() throws Exception {
        pickGame("谁是卧底");
        JSONObject invite = inviteInTheGroup();
        assertEquals("invite_play", invite.getString("message_type"));
        assertTrue(invite.getString("cmd").contains(invite.getString("room_id")));

        // a friend invites the group to an audio room: the list shows how the room stands
        AudioRoomTestUser.createRoom("一起来聊天");
        String roomId = api.server().module(AudioRoomApis.class).rooms().get(0).id;
        chat.send(chat.account(friend).uk, ChatServer.CATEGORY_GROUP, groupId, 0, new JSONObject()
                .put("message_type", "invite_play").put("game_type", 1001).put("room_id", roomId)
                .put("name", "谁是卧底").put("nick_name", "阿花").toString(), String.valueOf(friend));

        new IMPluginManager().loadSearchBoxUi(cmd, IMPluginManager.SET_INVITE_PLAY_GAME);
        GameInvitePlayActivity again = Robolectric.buildActivity(GameInvitePlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_invite_play_game).performClick();
        DatePlayActivity datePlay = Robolectric.buildActivity(DatePlayActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        NewsApp.await(datePlay, "谁是卧底");
        NewsApp.await(datePlay, "小明");
        NewsApp.await(datePlay, roomId + "房 0/9人");
    }

    /**
     * The werewolf game picked for a group loads and opens to make its room; once the game has the
     * room, the invite to that room reaches the group.
     */
    @Test
    public void werewolfGameMakesItsRoomAndTheInviteReachesTheGroup() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        new IMPluginManager().loadSearchBoxUi(cmd, IMPluginManager.SET_INVITE_PLAY_GAME);
        host.settle();
        Dialog games = ShadowDialog.getLatestDialog();
        NewsApp.row(NewsApp.await(games.getWindow().getDecorView(), "狼人杀")).performClick();
        // the game's parts load, then the game opens
        for (int i = 0; i < 10 && !(host.top() instanceof CocosGameActivity); i++) {
            host.settle();
        }
        assertTrue(host.top() instanceof CocosGameActivity);
        JSONObject invite = inviteInTheGroup();
        assertEquals("invite_play", invite.getString("message_type"));
        JSONObject join = new JSONObject(Uri.parse(invite.getString("cmd")).getQueryParameter("params"));
        assertEquals(1006, join.getInt("id"));
        assertEquals(invite.getString("room_id"), join.getString("roomId"));
    }

    /**
     * The audio-room game picked with no room of one's own: the tips screen offers to create one,
     * the game is chosen on the creation screen, and the new room opens while its invite reaches
     * the group.
     */
    @Test
    public void audioRoomGameWithoutARoomCreatesOneAndInvitesTheGroup() throws Exception {
        AccountStore.get().setFlag(String.valueOf(me), "realname", "1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        pickGame("你画我猜");
        Robolectric.buildActivity(GameInviteTipsActivity.class, started(GameInviteTipsActivity.class)).setup();
        NewsApp.await(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "创建房间").performClick();
        CreateAudioRoomActivity create = Robolectric.buildActivity(CreateAudioRoomActivity.class,
                started(CreateAudioRoomActivity.class)).setup().get();
        GridView modes = create.findViewById(R.id.select_game_type);
        ApiServerRule.await(() -> modes.getAdapter() != null && modes.getAdapter().getCount() > 0);
        create.findViewById(R.id.iv_title_random).performClick();
        create.findViewById(R.id.checkbox_agreement).performClick();
        AudioRoomTestUser.pickCover(create, new File(create.getCacheDir(), "cover.jpg"));
        ApiServerRule.await(() -> create.findViewById(R.id.create_btn_layout).isEnabled());
        create.findViewById(R.id.create_btn_layout).performClick();

        String roomId = started(AudioRoomActivity.class).getStringExtra("room_id");
        JSONObject invite = inviteInTheGroup();
        assertEquals(roomId, invite.getString("room_id"));
        assertEquals("你画我猜", invite.getString("name"));
        assertTrue(invite.getString("icon_message").startsWith(api.server().getBaseUrl()));
    }

    /** The audio-room game picked with a room of one's own: the room opens and the invite goes out. */
    @Test
    public void audioRoomGameOpensTheOwnRoomAndInvitesTheGroup() throws Exception {
        AudioRoomTestUser.createRoom("一起来聊天");
        String roomId = api.server().module(AudioRoomApis.class).rooms().get(0).id;
        pickGame("你画我猜");
        assertEquals(roomId, started(AudioRoomActivity.class).getStringExtra("room_id"));
        JSONObject invite = inviteInTheGroup();
        assertEquals(roomId, invite.getString("room_id"));
        assertEquals("你画我猜", invite.getString("name"));
    }
}
