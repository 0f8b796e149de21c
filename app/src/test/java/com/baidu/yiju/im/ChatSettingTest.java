/*
 * Signs in, adds a friend on the stub news API and puts one message from the friend into the chat
 * server. It then opens the single-chat settings screen through IMPluginManager with the friend's
 * uid and chat uk. Once the screen shows the friend and its loading view is gone, it flips the
 * block switch and waits until the chat server records the block. Last, it clears the history from
 * the sheet and checks that only the signed-in user's copy of the chat was emptied.
 */
package com.baidu.yiju.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.baidu.searchbox.plugin.api.IMPluginManager;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.NewsApp;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;
import stubserver.NewsApis;
import stubserver.chat.ChatServer;


/**
 * Single-chat settings (the chat's "···"): the user's card, blocking the user and clearing the
 * chat history.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void settingsShowTheUserBlockAndClearTheHistory() throws Exception {
        long me = NewsApp.signIn("小明");
        long friend = api.server().module(NewsApis.class).addUser(2002L, "阿花");
        ChatServer chat = ChatServer.get();
        // Chat accounts are addressed by uk, which differs from the app uid. The settings command
        // carries both.
        long friendUk = chat.account(friend).uk;
        long myUk = chat.account(me).uk;
        chat.send(friendUk, ChatServer.CATEGORY_SINGLE, myUk, 0, "晚上一起玩吗", "2002");

        new IMPluginManager().loadSearchBoxUi(new JSONObject().put("key_contactor_uid", friend)
                .put("key_contactid", friendUk).toString(), IMPluginManager.SearchBoxUIType.USERSET);
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        NewsApp.await(settings, "阿花");
        // Each poll calls NewsApp.idle(100) before checking, so work posted in between can finish.
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return settings.findViewById(R.id.loading).getVisibility() == View.GONE;
        });

        // The block switch is the right_switch_layout inside the black row.
        settings.findViewById(R.id.black).findViewById(R.id.right_switch_layout).performClick();
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return chat.account(me).isBlack(friendUk);
        });

        settings.findViewById(R.id.clear).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's option is found by its text in the dialog's decor view.
        NewsApp.find(sheet.getWindow().getDecorView(), "清空聊天记录").performClick();
        ApiServerRule.await(() -> chat.messages(myUk, ChatServer.CATEGORY_SINGLE, friendUk, 0, 10).isEmpty());
        // The friend's copy of the chat still holds the one message, so clearing affects only the
        // signed-in user's side.
        assertEquals(1, chat.messages(friendUk, ChatServer.CATEGORY_SINGLE, myUk, 0, 10).size());
    }
}
