/*
 * Robolectric tests of the my tab against a stub API server. setUp logs in and adds two game
 * records through the server's NewsApis module. It then opens HomeActivity's my tab and waits for
 * the account's masked name to appear. The rule's server is the state shared between setup and
 * assertions, and the records are added before HomeActivity is built so the page's first load can
 * return them. The text and item helpers read views inside rendered list items, laying the list
 * out first so its children exist.
 */
package com.baidu.yiju.app.feature.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.login.AppLaunch;
import com.baidu.yiju.app.login.LoginController;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import stubserver.ApiServerRule;
import stubserver.NewsApis;

/**
 * The my tab shows the logged-in account's page (user/mine): name, uid, the card of each game
 * played with its totals, and the rows that lead on (visitors, settings); a card's details are the
 * battle records of that game (MyRecordActivity, user/record).
 */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * Each test gets a fresh stub server through this rule, and the NewsApis module reached from
     * it holds the users and records that the app's requests read.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    private long me;
    private HomeActivity home;

    /** Logs in, plays two games, opens the my tab. */
    @Before
    public void setUp() throws Exception {
        AppLaunch.launch();
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        AppLaunch.login(start, "13800001234");
        // The uid is read back after login rather than fixed, because the server side assigns it;
        // it is both the first record's player and its only winner.
        me = Long.parseLong(LoginController.getUID());
        NewsApis news = api.server().module(NewsApis.class);
        // The id returned by addUser, not the argument passed in, is what the records use for the
        // second player.
        long other = news.addUser(42L, "小红");
        // Record times are in seconds. The first game is dated a minute earlier, and the first
        // test expects the newer game's card at position 0.
        long now = System.currentTimeMillis() / 1000;
        // Here me wins, and in the next record other wins. Each game has one play by me, so 谁是卧底
        // shows a 100% win rate and 你画我猜 shows 0%.
        news.addRecord("谁是卧底", "", "房间1", 0, now - 60, me, Arrays.asList(me, other), Collections.singleton(me));
        news.addRecord("你画我猜", "", "房间2", 0, now, other, Arrays.asList(other, me), Collections.singleton(other));

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tab_my).performClick();
        TextView name = home.findViewById(R.id.user_name);
        // The name shows masked as 138****1234 once the page has loaded, and the tests assume the
        // game cards have arrived by then as well.
        ApiServerRule.await(() -> "138****1234".equals(name.getText().toString()));
    }

    @Test
    public void myTabShowsTheAccountAndItsGames() throws Exception {
        assertEquals(String.valueOf(me), ((TextView) home.findViewById(R.id.yiju_uid)).getText().toString());
        assertEquals("你画我猜", text(home, R.id.my_record_recycler, 0, R.id.title_my_record));
        assertEquals("0%", text(home, R.id.my_record_recycler, 0, R.id.win_rate));
        assertEquals("谁是卧底", text(home, R.id.my_record_recycler, 1, R.id.title_my_record));
        assertEquals("100%", text(home, R.id.my_record_recycler, 1, R.id.win_rate));

        // The navigation rows (visitors, settings) sit below the cards and must be visible on the
        // tab.
        assertTrue(home.findViewById(R.id.ll_navigation).isShown());
    }

    @Test
    public void cardDetailsListTheRecordsOfThatGame() throws Exception {
        // Position 1 is the 谁是卧底 card, following the order asserted in the first test.
        item(home, R.id.my_record_recycler, 1).findViewById(R.id.go_to_record).performClick();
        // The click's intent is captured rather than followed, and the test builds
        // MyRecordActivity from it so the gameType extra reaches the page.
        Intent records = AppLaunch.awaitStarted();
        assertEquals("谁是卧底", records.getStringExtra("gameType"));
        Activity page = Robolectric.buildActivity(MyRecordActivity.class, records).setup().get();
        RecyclerView list = ((FeedContainer) page.findViewById(R.id.record_feed_container)).getRecyclerView();
        // The test waits for more than two items. Position 0 is the summary holding the battle
        // total of 1, and position 1 is the only 谁是卧底 record.
        ApiServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        assertEquals("1", text(page, R.id.record_feed_container, 0, R.id.total_battle));
        assertEquals("谁是卧底", text(page, R.id.record_feed_container, 1, R.id.text_meet_room_name));
        assertEquals("房间1", text(page, R.id.record_feed_container, 1, R.id.text_meet_room_num));
    }

    /** The text of a view in the item at this position of a list (a RecyclerView or a feed). */
    private static String text(Activity activity, int list, int position, int id) {
        return ((TextView) item(activity, list, position).findViewById(id)).getText().toString();
    }

    private static View item(Activity activity, int list, int position) {
        View view = activity.findViewById(list);
        // A FeedContainer wraps its RecyclerView, so either kind of list id can be passed.
        RecyclerView recycler = view instanceof FeedContainer ? ((FeedContainer) view).getRecyclerView() : (RecyclerView) view;
        // Measuring and laying out at fixed 1080x1920 bounds makes the RecyclerView create its
        // child views; without this getChildAt finds nothing. getChildAt counts attached children,
        // so positions match adapter positions only while the list sits at its top.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        return recycler.getChildAt(position);
    }
}
