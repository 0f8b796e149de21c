/*
 * Robolectric tests of the hall screen KillerIndexActivity against the local API server. Other
 * accounts first create and join rooms over HTTP. The viewer's cookie is set last, and the test
 * awaits the hall's FeedContainer before finding single rows by model type through row(). Sign-in,
 * room creation, layout and text reading are shared with IndexFragmentTest. setUp and tearDown run
 * its app start and callback reset around each test, and tearDown also finishes the hall when a
 * test built one. The tall screen qualifier gives the feed room to lay out many rows at once.
 */
package com.baidu.yiju.app.feature.index;

import static com.baidu.yiju.app.feature.index.IndexFragmentTest.layout;
import static com.baidu.yiju.app.feature.index.IndexFragmentTest.room;
import static com.baidu.yiju.app.feature.index.IndexFragmentTest.signIn;
import static com.baidu.yiju.app.feature.index.IndexFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.json.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity;
import com.baidu.yiju.app.feature.game.activity.KillerIndexActivity;
import com.baidu.yiju.app.feature.index.wigdet.SearchGameDialog;

import common.cookie.CookiesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;
import stubserver.ApiServerRule;

/**
 * A game hall (the werewolf one): its card and title, the hot rooms of its game and the people
 * playing it, joining a room, the room search of the hall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class GameIndexTest {
    /**
     * The rule owns the local API server that answers the hall's requests and the rooms made over
     * HTTP.
     */
    @Rule
    public ApiServerRule api = new ApiServerRule();

    /**
     * Stays null until a test builds the hall, which is why tearDown checks it.
     */
    private ActivityController<KillerIndexActivity> hall;

    @Before
    public void setUp() {
        IndexFragmentTest.startApp();
    }

    @After
    public void tearDown() {
        if (hall != null) {
            // Drives the hall through pause, stop and destroy so it does not outlive the test.
            hall.pause().stop().destroy();
        }
        // Drops the callback the app's start left on AccountStore.
        IndexFragmentTest.endApp();
    }

    @Test
    public void hallListsTheGamesRoomsAndPlayersAndJoinsOne() throws Exception {
        // Rooms of game 1 and game 2; each is created and joined by its own owner, and only the
        // first id is kept for the join check.
        String room = room(signIn("phone:13800000002", "小红").bduss, "卧底局", "1");
        room(signIn("phone:13800000003", "小画").bduss, "画画局", "2");
        // The viewer's cookie is set after the owners' logins, so the hall's requests go out as
        // 小明.
        CookiesManager.setBduss(signIn("phone:13800000001", "小明").bduss);
        hall = Robolectric.buildActivity(KillerIndexActivity.class).setup();
        FeedContainer feed = hall.get().findViewById(R.id.game_index_container);
        // The feed fills asynchronously; rows can only be looked up after the first models arrive.
        await(() -> feed.mDataList.size() > 0);
        assertEquals("0", api.server().lastRequest("home/gamehall").param("type"));
        assertEquals("狼人杀", ((TextView) hall.get().findViewById(R.id.text_title)).getText().toString());

        // Model type 11 is the card whose left tab lists rooms and right tab lists players.
        View card = row(feed, 11);
        RecyclerView rooms = card.findViewById(R.id.index_tab_left_content).findViewById(R.id.index_tab_content_list);
        // The nested list gets a size here; without it, it creates no children to read.
        layout(rooms);
        // Two items: the game-1 room and the footer, so the game-2 room is filtered out.
        assertEquals(2, rooms.getAdapter().getItemCount()); // the room of this game and the footer
        assertEquals("小红", text(rooms.getChildAt(0), R.id.hot_room_nick));

        // Switching to the right tab is what triggers the players request.
        card.findViewById(R.id.hot_recommend_right_tab_layout).performClick();
        await(() -> api.server().lastRequest("home/player") != null);
        assertEquals("1", api.server().lastRequest("home/player").param("type"));
        RecyclerView players = card.findViewById(R.id.index_tab_Right_content).findViewById(R.id.index_tab_content_list);
        // The players arrive asynchronously; laying out before the adapter has two items would
        // show none.
        await(() -> players.getAdapter().getItemCount() == 2);
        layout(players);
        assertEquals("小红", text(players.getChildAt(0), R.id.hot_room_nick));

        // Joining from a player row must open AudioRoomActivity with that player's room id.
        players.getChildAt(0).findViewById(R.id.hot_room_join).performClick();
        Intent next = shadowOf(hall.get()).getNextStartedActivity();
        assertEquals(AudioRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(room, next.getStringExtra("room_id"));
    }

    @Test
    public void playersTheServerRefusesEndTheLoading() throws Exception {
        CookiesManager.setBduss(signIn("phone:13800000001", "小明").bduss);
        hall = Robolectric.buildActivity(KillerIndexActivity.class).setup();
        FeedContainer feed = hall.get().findViewById(R.id.game_index_container);
        await(() -> feed.mDataList.size() > 0);
        // Replaced only after the feed has loaded, so only the players request is refused.
        api.server().api("home/player", request -> ApiServer.error(ApiServer.ERRNO_PARAM, "参数错误"));

        View card = row(feed, 11);
        card.findViewById(R.id.hot_recommend_right_tab_layout).performClick();
        View loading = card.findViewById(R.id.index_tab_Right_content).findViewById(R.id.index_tab_content_loading);
        // The loading view must end GONE once the refused answer has come back; await retries
        // until both hold.
        await(() -> api.server().lastRequest("home/player") != null && loading.getVisibility() == View.GONE);
    }

    @Test
    public void hallSearchFindsOnlyRoomsOfItsGame() throws Exception {
        // A game-2 room; the hall searches with its real id.
        String draw = room(signIn("phone:13800000003", "小画").bduss, "画画局", "2");
        CookiesManager.setBduss(signIn("phone:13800000001", "小明").bduss);
        hall = Robolectric.buildActivity(KillerIndexActivity.class).setup();
        FeedContainer feed = hall.get().findViewById(R.id.game_index_container);
        await(() -> feed.mDataList.size() > 0);

        // Row type 7 holds the search icon that opens the search dialog.
        row(feed, 7).findViewById(R.id.index_right_iv).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        assertTrue(search instanceof SearchGameDialog);
        ((EditText) search.findViewById(R.id.edit_search_room)).setText(draw);
        search.findViewById(R.id.btn_layout).performClick();
        // A search that finds nothing ends in a toast.
        await(() -> ShadowToast.getLatestToast() != null);
        // The search request carries type "1".
        assertEquals("1", api.server().lastRequest("home/roomsearch").param("type"));
        assertEquals("没有找到这个房间", text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));
    }

    private static View row(FeedContainer feed, int type) {
        // The loop does not stop at the first match, so the last row of the type wins; with no
        // match the position stays -1.
        int position = -1;
        for (int i = 0; i < feed.mDataList.size(); i++) {
            if (feed.mDataList.get(i).getType() == type) {
                position = i;
            }
        }
        RecyclerView list = feed.getRecyclerView();
        // Scroll, then lay out, so the target row is bound before its holder is requested.
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
