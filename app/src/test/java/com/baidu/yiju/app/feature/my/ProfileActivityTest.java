/*
 * Robolectric tests of another user's page opened through ProfileActivity.start. setUp logs in,
 * creates a second user on the stub server and makes the two friends, so the server's friend list
 * is the state the tests change and check. Each test captures the intent that start sends, builds
 * the activity from it and waits for the name the page loads.
 */
package com.baidu.yiju.app.feature.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.login.AppLaunch;
import com.baidu.yiju.app.login.LoginController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServerRule;
import stubserver.NewsApis;

/**
 * Another user's page (ProfileActivity, user/mine with is_master=0): the user's card, the friend
 * button, and the "more" sheet that deletes a friend.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private NewsApis news;
    private long me;
    private long friend;

    @Before
    public void setUp() {
        AppLaunch.launch();
        AppLaunch.login(Robolectric.buildActivity(Activity.class).setup().get(), "13800001234");
        news = api.server().module(NewsApis.class);
        me = Long.parseLong(LoginController.getUID());
        // The friend's id is the value addUser returns, not the argument passed in.
        friend = news.addUser(42L, "小红");
        // The friendship exists on the server before any page loads; the delete test needs this so
        // that removing it can be observed.
        news.befriend(me, friend);
    }

    @Test
    public void friendIsDeletedFromTheMoreSheet() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        ProfileActivity.start(start, NewsApis.ext(friend));
        // nextStarted hands back the intent start sent, so the extras from NewsApis.ext reach the
        // page the test builds.
        Activity page = Robolectric.buildActivity(ProfileActivity.class, AppLaunch.nextStarted()).setup().get();
        TextView name = page.findViewById(R.id.user_name);
        ApiServerRule.await(() -> "小红".equals(name.getText().toString()));
        // On another user's page the friend button shows and the edit icon stays hidden.
        assertTrue(page.findViewById(R.id.view_add_friend).isShown());
        assertFalse(page.findViewById(R.id.img_edit).isShown());

        page.findViewById(R.id.img_more).performClick();
        // The more sheet is the latest dialog, and its first row is the delete action.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
        assertEquals("删除好友", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        // Clicking the row opens a confirmation, which becomes the latest dialog and carries the
        // same title.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("删除好友", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.btn_agree).performClick();
        // Success is checked first on the server's friend list, then on the toast the app shows
        // after the request.
        ApiServerRule.await(() -> !news.friendsOf(me).contains(friend));
        ApiServerRule.await(() -> "已删除好友".equals(AppLaunch.toast()));
    }

    @Test
    public void ownPageOpenedAsAnotherUsersShowsNoMoreSheet() throws Exception {
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        // The account's own uid is passed in as if it were another user's page.
        ProfileActivity.start(start, NewsApis.ext(me));
        Activity page = Robolectric.buildActivity(ProfileActivity.class, AppLaunch.nextStarted()).setup().get();
        TextView name = page.findViewById(R.id.user_name);
        ApiServerRule.await(() -> "138****1234".equals(name.getText().toString()));
        View more = page.findViewById(R.id.img_more);
        // The check is on getVisibility rather than isShown, so it passes whether the icon is GONE
        // or INVISIBLE.
        assertFalse(more.getVisibility() == View.VISIBLE);
    }
}
