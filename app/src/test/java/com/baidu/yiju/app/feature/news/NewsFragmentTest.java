/*
 * Covers the message tab of HomeActivity once a user has signed in and data has been seeded. A
 * chat from a friend and a pending request have to light the tab badge, and the tab lists the
 * official bar, the friend's chat and the request row. Tapping a chat row loads the IM plugin and
 * logs the hand-off, which the test inspects. Tapping the request row opens NewFriendsActivity and
 * clears the unread count on the notice chat. A separate test denies the camera and checks that no
 * scanner is started.
 */
package com.baidu.yiju.app.feature.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.news.ui.NewFriendsActivity;
import com.baidu.yiju.im.IMPlugin;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import stubserver.ApiServerRule;
import stubserver.NewsApis;
import stubserver.chat.ChatServer;

/**
 * The message tab: the home screen's badge counts friend requests and unread chats; the tab lists
 * the request row, the official message bar and the chats of friends; a chat row hands the chat to
 * the chat plugin; the request row opens the requests and marks them read; the scan needs the
 * camera.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void messageTabListsRequestsOfficialBarAndFriendChats() throws Exception {
        long me = NewsApp.signIn("小明");
        NewsApis news = api.server().module(NewsApis.class);
        long friend = news.addUser(2002L, "阿花");
        news.befriend(me, friend);
        ChatServer chat = ChatServer.get();
        // A message from the friend to the user, left unread, which the badge and the chat row
        // must reflect.
        chat.send(chat.account(friend).uk, ChatServer.CATEGORY_SINGLE, chat.account(me).uk, 0, "晚上一起玩吗", "2002");
        // A pending friend request, which feeds the badge and the request row.
        news.apply(news.addUser(2003L, "小刚"), me);

        // Built without a tab extra, so the message tab is reached by clicking it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View badge = home.findViewById(R.id.tab_news_num);
        // The badge appears only after the counts arrive, so the loop idles until it is visible.
        ApiServerRule.await(() -> {
            NewsApp.idle(100);
            return badge.getVisibility() == View.VISIBLE;
        });
        home.findViewById(R.id.tab_news).performClick();
        // The official message bar is identified by its title text.
        NewsApp.await(home, "一局小助手");
        NewsApp.await(home, "晚上一起玩吗");
        View chatRow = NewsApp.row(NewsApp.await(home, "阿花"));
        // a chat opens in the chat plugin, installed at the first tap; the hand-off carries the chat
        chatRow.performClick();
        // The first tap only installs the plugin; the test waits for it to load before tapping
        // again.
        ApiServerRule.await(() -> IMPlugin.INSTANCE.isLoaded());
        chatRow.performClick();
        // The first log entry under the plugin invoker tag is the hand-off, which has to name
        // startIMPlugin and carry the friend's nickname and a msgtype of 0.
        String handOff = ShadowLog.getLogsForTag("APS|PluginInvoker").get(0).msg;
        assertTrue(handOff, handOff.contains("startIMPlugin") && handOff.contains("\"nickname\":\"阿花\"")
                && handOff.contains("\"msgtype\":0"));

        ((View) NewsApp.await(home, "好友申请").getParent().getParent().getParent()).performClick();
        // This start is recorded on the application's shadow.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewFriendsActivity.class.getName(), opened.getComponent().getClassName());
        // Opening the requests marks the notice chat to the user as read, bringing its unread
        // count to 0.
        assertEquals(0, chat.find(chat.account(me).uk, ChatServer.CATEGORY_SINGLE, ChatServer.NOTICE_UK).getUnread());
    }

    @Test
    public void scanWithTheCameraRefusedOpensNoScanner() throws Exception {
        NewsApp.signIn("小明");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().putExtra(HomeActivity.EXTRA_TAB_INDEX, 2)).setup().get();
        home.findViewById(R.id.img_add_friends).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_scan).performClick();
        // The scan menu item first asks for the camera, so no scanner may open before the answer.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        // The denial is fed back with the same request code the screen used.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Drains every started intent and fails if any of them targets CaptureActivity.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(home, CaptureActivity.class), next.getComponent());
        }
    }
}
