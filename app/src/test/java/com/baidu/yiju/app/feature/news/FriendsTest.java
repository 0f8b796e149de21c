/*
 * Drives the friend-request flow through real screens under Robolectric, against the stub server
 * that ApiServerRule supplies. NewsApp.signIn brings the app up as a fresh user. The NewsApis
 * module then seeds users, requests and friendships, and ChatServer is read afterwards to check
 * what the IM side received. Each screen is built from the intent the previous one started, so the
 * tests follow the app's own navigation order. The TagView test measures the badge view on its
 * own, with no server involved.
 */
package com.baidu.yiju.app.feature.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.news.ui.FriendsActivity;
import com.baidu.yiju.app.feature.news.ui.NewFriendsActivity;
import com.baidu.yiju.app.widget.TagView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServerRule;
import stubserver.NewsApis;
import stubserver.chat.ChatServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Friends: the friends icon opens the list with the count of new requests; a request agreed in
 * "new friends" makes both friends, greets the new friend over IM and puts them in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Supplies the stub server whose NewsApis module and request log these tests seed and read.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void agreedRequestGreetsAndJoinsTheFriendList() throws Exception {
        // signIn resets ChatServer and the account store, so every user, request and friendship is
        // seeded after it.
        long me = NewsApp.signIn("小明");
        NewsApis news = api.server().module(NewsApis.class);
        long applicant = news.addUser(2003L, "小刚");
        // A single pending request from the applicant, so both count badges are expected to read
        // "1".
        news.apply(applicant, me);

        Activity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(HomeActivity.EXTRA_TAB_INDEX, 2)).setup().get();
        // The request row's text sits three levels below the row that holds the count tag, so
        // changing that item layout's nesting breaks this lookup.
        android.view.View row = (android.view.View) NewsApp.await(home, "好友申请").getParent().getParent().getParent();
        TagView requestCount = row.findViewById(R.id.user_message_item_new_count);
        // The count arrives asynchronously, so each try idles the main looper for 100 ms before
        // reading the tag.
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return "1".equals(requestCount.getText());
        });
        home.findViewById(R.id.img_friends).performClick();
        FriendsActivity friends = NewsApp.next(home, FriendsActivity.class);
        assertEquals("1", ((TagView) friends.findViewById(R.id.new_friend_tag_view)).getText());

        friends.findViewById(R.id.layout_new_friend).performClick();
        // This start is recorded on the application's shadow, so the intent is taken from there
        // rather than from the friends activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class, intent).setup().get();
        NewsApp.await(requests, "小刚");
        // The add button's label must change before the server is checked, which gives the agree
        // call time to finish.
        NewsApp.await(requests, "添加").performClick();
        NewsApp.await(requests, "已添加");
        assertTrue(news.friendsOf(me).contains(applicant));
        ChatServer chat = ChatServer.get();
        // The greeting is looked up as the single chat keyed by the applicant's uk and the user's
        // uk, and its last message must be the app's default chat text.
        ApiServerRule.await(() -> chat.find(chat.account(applicant).uk, ChatServer.CATEGORY_SINGLE,
                chat.account(me).uk) != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_chat_text),
                chat.find(chat.account(applicant).uk, ChatServer.CATEGORY_SINGLE, chat.account(me).uk).getLast().content);

        // A freshly built list screen has to load the new friend itself, which proves the list is
        // sourced from the updated server state.
        FriendsActivity list = Robolectric.buildActivity(FriendsActivity.class, new Intent().putExtra("count", 0)).setup().get();
        NewsApp.await(list, "小刚");
    }

    @Test
    public void tagViewWithoutStyleKeepsAMeasuredSize() {
        TagView tag = new TagView(RuntimeEnvironment.getApplication());
        int width = View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY);
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // With both specs unspecified, a TagView without a style measures 0 by 0.
        tag.measure(unspecified, unspecified);
        assertEquals(0, tag.getMeasuredWidth());
        assertEquals(0, tag.getMeasuredHeight());
        // With the height capped at AT_MOST 30, the measured height takes the full 30.
        tag.measure(width, View.MeasureSpec.makeMeasureSpec(30, View.MeasureSpec.AT_MOST));
        assertEquals(30, tag.getMeasuredHeight());
    }

    @Test
    public void addedRequestTappedAgainIsNotAgreedTwice() throws Exception {
        long me = NewsApp.signIn("小明");
        NewsApis news = api.server().module(NewsApis.class);
        news.apply(news.addUser(2003L, "小刚"), me);

        // Built without an intent, the screen loads the pending requests on its own.
        NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        NewsApp.await(requests, "添加").performClick();
        NewsApp.await(requests, "已添加").performClick();
        // 3000 ms of idling gives a second agree call, if one were sent, time to reach the server
        // log.
        NewsApp.idle(3000);
        // Counts agree calls by api name: exactly one is allowed across both taps.
        assertEquals(1, api.server().requests().stream().filter(r -> r.apiName.equals("friend/agree")).count());
    }
}
