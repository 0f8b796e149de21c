/*
 * Checks that viewing another user's profile is recorded as a visit. The test logs in as one
 * account and confirms its my tab shows no red dot. A second account then opens the first one's
 * profile, and the first account logs back in. The first navigation row now carries the red dot,
 * and tapping it opens the visitor list. The list's top row names the visitor and ends with a
 * visit count of one. Every account switch goes through AppLaunch.login on the same start
 * activity, with LoginProxy.INSTANCE.logout in between.
 */
package com.baidu.yiju.app.feature.visitor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.pass.LoginProxy;
import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.feature.my.ProfileActivity;
import com.baidu.yiju.app.login.AppLaunch;
import com.baidu.yiju.app.login.LoginController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServerRule;
import stubserver.NewsApis;

/**
 * A look at another user's page is a visit: the visited user's my tab marks the visitor row new,
 * and the visitor list shows who came, today, how often.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorListActivityTest {
    /**
     * The rule answers the app's requests during the test, including user/mine and the profile
     * request.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Test
    public void visitedUserSeesTheVisitor() throws Exception {
        // launch resets the account store and accepts the privacy prompt, so the first login below
        // starts from a logged-out app.
        AppLaunch.launch();
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        AppLaunch.login(start, "13800001111");
        // The uid is captured now because getUID returns null after a logout.
        String visited = LoginController.getUID();
        ViewGroup rows = myTabRows();
        // Baseline: with no visit yet the dot is GONE, so the VISIBLE check later can only come
        // from the visit.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.red_dot).getVisibility());
        LoginProxy.INSTANCE.logout();
        // Input that is not a phone number becomes the display name, which is the name the list
        // row is checked against below.
        AppLaunch.login(start, "访客小明");
        // The uid string is parsed as a long for NewsApis.ext; a non-numeric uid would throw
        // NumberFormatException here.
        ProfileActivity.start(start, NewsApis.ext(Long.parseLong(visited)));
        // ProfileActivity.start only records an intent, so the test builds the activity from it.
        Activity page = Robolectric.buildActivity(ProfileActivity.class, AppLaunch.nextStarted()).setup().get();
        // The masked number (13800001111 becomes 138****1111) appears only once the profile
        // request has answered, so the visitor stays logged in until then.
        ApiServerRule.await(() -> "138****1111".equals(((TextView) page.findViewById(R.id.user_name)).getText().toString()));
        LoginProxy.INSTANCE.logout();
        // The same number logs back in to the same account as before.
        AppLaunch.login(start, "13800001111");

        View visitorRow = myTabRows().getChildAt(0);
        assertEquals("访客记录", ((TextView) visitorRow.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, visitorRow.findViewById(R.id.red_dot).getVisibility());
        // The list screen is started asynchronously, so it is fetched with awaitStarted rather
        // than nextStarted.
        visitorRow.performClick();

        Activity list = Robolectric.buildActivity(VisitorListActivity.class, AppLaunch.awaitStarted()).setup().get();
        RecyclerView visitors = ((FeedContainer) list.findViewById(R.id.fc_visitor_list)).getRecyclerView();
        ApiServerRule.await(() -> visitors.getAdapter() != null && visitors.getAdapter().getItemCount() > 1);
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its child views;
        // without this, getChildAt(0) has nothing to return.
        visitors.measure(0, 0);
        visitors.layout(0, 0, 1080, 1920);
        View row = visitors.getChildAt(0);
        assertEquals("访客小明", ((TextView) row.findViewById(R.id.tv_visitor_name_sex)).getText().toString());
        String when = ((TextView) row.findViewById(R.id.tv_visitor_time_count)).getText().toString();
        // Only the suffix is fixed, since the time in front of it varies; the message argument
        // shows the full text if the check fails.
        assertTrue(when, when.endsWith(" 看过我1次"));
    }

    /** The navigation rows of the my tab, once user/mine answered. */
    private static ViewGroup myTabRows() throws Exception {
        // A fresh HomeActivity is built on each call, so the rows reflect whoever is logged in
        // now.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_my).performClick();
        ViewGroup rows = home.findViewById(R.id.ll_navigation);
        // The rows are filled only after user/mine answers, so an empty container means the answer
        // is still pending.
        ApiServerRule.await(() -> rows.getChildCount() > 0);
        return rows;
    }
}
