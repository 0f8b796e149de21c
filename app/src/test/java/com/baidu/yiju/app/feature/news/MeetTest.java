/*
 * Checks the meet child tab of the message tab against one game record seeded on the stub server.
 * The record's players appear on the page, and "add all" sends each of them a friend request, seen
 * as a notice chat on ChatServer. The two header views, taken in layout order, open the
 * played-together history and the recommended friends. Each of those screens is built from the
 * intent the home activity started.
 */
package com.baidu.yiju.app.feature.news;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.news.ui.MeetActivity;
import com.baidu.yiju.app.feature.news.ui.RecommendGameFriendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.ApiServerRule;
import stubserver.NewsApis;
import stubserver.chat.ChatServer;

/**
 * The meet page: a game played together lists its players, "add all" sends them friend requests;
 * the headers open the played-together history and the recommended friends.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void gamePlayedTogetherAddsPlayersAndOpensHistoryAndRecommendations() throws Exception {
        long me = NewsApp.signIn("小明");
        NewsApis news = api.server().module(NewsApis.class);
        long a = news.addUser(2004L, "大壮");
        long b = news.addUser(2005L, "小美");
        // Seeds a record dated now in seconds, created by the user, with the user and both seeded
        // users as players, and the user alone in the last set.
        news.addRecord("谁是卧底", "", "卧底房", 0, System.currentTimeMillis() / 1000, me,
                Arrays.asList(me, a, b), Collections.singleton(me));

        // The child-tab extra "meet" opens the meet page inside tab index 2.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent()
                .putExtra(HomeActivity.EXTRA_TAB_INDEX, 2).putExtra(HomeActivity.EXTRA_CHILD_TAB, "meet")).setup().get();
        NewsApp.await(home, "卧底房");
        NewsApp.await(home, "大壮");
        home.findViewById(R.id.btn_meet_add_all_friend).performClick();
        ChatServer chat = ChatServer.get();
        // Each player's request shows up on ChatServer as a single chat between that player's uk
        // and NOTICE_UK; the test waits until both exist.
        ApiServerRule.await(() -> chat.find(chat.account(a).uk, ChatServer.CATEGORY_SINGLE, ChatServer.NOTICE_UK) != null
                && chat.find(chat.account(b).uk, ChatServer.CATEGORY_SINGLE, ChatServer.NOTICE_UK) != null);

        List<View> headers = NewsApp.all(home.getWindow().getDecorView(), R.id.image_meet_tab_title);
        // Exactly two headers are shown: the first opens the history, the second the
        // recommendations.
        assertEquals(2, headers.size());
        headers.get(0).performClick();
        NewsApp.await(NewsApp.next(home, MeetActivity.class), "卧底房");
        headers.get(1).performClick();
        // The recommendations list a player from the shared game.
        NewsApp.await(NewsApp.next(home, RecommendGameFriendActivity.class), "小美");
    }
}
