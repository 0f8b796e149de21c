package com.baidu.yiju.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.net.Uri;

import com.baidu.searchbox.plugin.api.IMPluginManager;
import com.baidu.yiju.R;
import com.baidu.yiju.app.AppHost;
import com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser;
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

import java.util.Collections;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;
import stubserver.NewsApis;
import stubserver.chat.ChatServer;

/**
 * Inviting a group to play (the group chat's game button): a picked game gets a room from the
 * server and an invite in the group chat, which the group's date-play list shows; an invite to an
 * audio room shows the room's state from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GameInviteTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    @Rule
    public AppHost host = new AppHost(false);

    private long friend;
    private ChatServer chat;
    private long groupId;
    private String cmd;

    @Before
    public void setUp() throws Exception {
        long me = NewsApp.signIn("小明");
        friend = api.server().module(NewsApis.class).addUser(2002L, "阿花");
        chat = ChatServer.get();
        groupId = chat.createGroup(me, "周末开黑", Collections.singletonList(friend)).groupId;
        cmd = new JSONObject().put("key_contactid", groupId).put("key_uid", me).toString();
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
        new IMPluginManager().loadSearchBoxUi(cmd, IMPluginManager.SET_INVITE_PLAY_GAME);
        Robolectric.buildActivity(GameInvitePlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Dialog games = ShadowDialog.getLatestDialog();
        NewsApp.row(NewsApp.await(games.getWindow().getDecorView(), "谁是卧底")).performClick();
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
}
