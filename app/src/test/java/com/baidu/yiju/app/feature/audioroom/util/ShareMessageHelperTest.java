/*
 * Logs in to the IM SDK as one user and shares a game to two encrypted friend ids. It waits until
 * the chat stub holds a conversation for the second friend. It then logs in as the first friend
 * and loads the message tab's sessions. The single session must come from the sharer and have one
 * unread share_play message carrying the join command. The events list connects the asynchronous
 * login callbacks to await.
 */
package com.baidu.yiju.app.feature.audioroom.util;

import static org.junit.Assert.assertEquals;
import static stubserver.ApiServerRule.await;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.android.imsdk.account.ILoginListener;
import com.baidu.android.imsdk.chatmessage.ChatSession;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.yiju.app.feature.news.model.ChatCoreDataLoader;

import common.share.ShareEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.chat.ChatServer;

/**
 * Sharing a game to friends by private message: each friend gets a share_play message from the
 * sharer, and finds it as an unread chat in the session list the message tab loads.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMessageHelperTest {
    /**
     * Login callbacks as "login <uid> <errno>"; login() polls this list for its own success entry.
     */
    private final List<String> events = new ArrayList<>();

    private void login(String uid) throws Exception {
        BIMManager.login(uid, "bduss-" + uid, 1, "", "", new ILoginListener() {
            @Override
            public void onLoginResult(int errno, String errMsg) {
                events.add("login " + uid + " " + errno);
            }

            @Override
            public void onLogoutResult(int errno, String errMsg, int loginState) {
            }
        });
        // Matches only errno 0, so a failed login never satisfies the wait.
        await(() -> events.contains("login " + uid + " 0"));
    }

    @After
    public void tearDown() {
        // Logs out and clears the chat stub so conversations from one test do not show up in the
        // next.
        BIMManager.logout(null);
        ChatServer.reset();
    }

    @Test
    public void friendsFindTheSharedGameAsUnreadChat() throws Exception {
        // The SDK must be initialised before the first login.
        BIMManager.init(RuntimeEnvironment.getApplication(), 1L, 0, "cuid");
        login("1001");
        ShareEntity.InternalShareInfo info = new ShareEntity.InternalShareInfo();
        info.title = "来玩谁是卧底";
        info.joinCmd = "bdyiju://audioroom/join?params={}";
        info.gameId = "2";
        // Friend ids are passed in their encrypted form with the "baiduuid_" prefix, as the helper
        // receives them.
        ShareMessageHelper.getContacterIds(Arrays.asList(SocialEncodeUtils.getSocialEncryption("1002", "baiduuid_"),
                SocialEncodeUtils.getSocialEncryption("1003", "baiduuid_")), info);
        // Polls until 1003 is known to the chat stub and has a conversation, which shows the share
        // has reached the server.
        await(() -> ChatServer.get().byBduid(1003) != null
                && !ChatServer.get().conversations(ChatServer.get().byBduid(1003).uk).isEmpty());

        // Switches the SDK's account to the recipient in the same process.
        login("1002");
        final List<ChatSession> sessions = new ArrayList<>();
        new ChatCoreDataLoader(RuntimeEnvironment.getApplication()).initialize(result -> sessions.addAll(result.getList()));
        await(() -> !sessions.isEmpty());
        ChatSession session = sessions.get(0);
        // Exactly one session is expected: one from sharer 1001, with one unread message whose
        // JSON is the share.
        assertEquals(1, sessions.size());
        assertEquals(1001L, session.getContacterId());
        assertEquals(1L, session.getNewMsgSum());
        JSONObject message = new JSONObject(session.getLastMsg());
        assertEquals("share_play", message.getString("message_type"));
        assertEquals("bdyiju://audioroom/join?params={}", message.getString("cmd"));
    }
}
