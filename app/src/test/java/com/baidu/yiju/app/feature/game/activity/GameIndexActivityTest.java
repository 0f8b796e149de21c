/*
 * Opens the killer hall, then launches the draw hall through its scheme from a plain activity.
 * Each hall must request home/gamehall with its own type: "0" for the killer hall and "1" for the
 * draw hall. Once the draw hall's feed has data, pausing and resuming it must send at least one
 * more hall request. hallRequests counts every recorded request to that API.
 */
package com.baidu.yiju.app.feature.game.activity;

import static com.baidu.yiju.app.feature.game.activity.UserDrawActivityTest.open;
import static com.baidu.yiju.app.feature.game.activity.UserDrawActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ApiServerRule.await;

import android.app.Activity;

import com.baidu.rm.widget.feedcontainer.json.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServerRule;

/**
 * The two game halls (bdyiju://game/killerIndex, bdyiju://game/drawIndex) load the hall of their
 * own game, and load it again each time they come back to the front.
 */
@RunWith(RobolectricTestRunner.class)
public class GameIndexActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();

    @Before
    public void setUp() {
        signIn("phone:13800000004");
    }

    /**
     * Counts every home/gamehall request the stub has recorded since the test began.
     */
    private int hallRequests() {
        int count = 0;
        for (stubserver.ApiRequest request : api.server().requests()) {
            count += "home/gamehall".equals(request.apiName) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void eachHallLoadsItsGame() throws Exception {
        open(KillerIndexActivity.class, "bdyiju://game/killerIndex");
        await(() -> hallRequests() > 0);
        assertEquals("0", api.server().lastRequest("home/gamehall").param("type"));

        // A plain activity acts as the launcher, so the intent the scheme starts can be picked up
        // from its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        new SchemeBuilder("bdyiju://game/drawIndex").go(from);
        // The draw hall is built from the exact intent the scheme produced, so it sees the same
        // extras a real launch would.
        ActivityController<DrawIndexActivity> draw = Robolectric.buildActivity(DrawIndexActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        await(() -> "1".equals(api.server().lastRequest("home/gamehall").param("type")));
        // the hall is loaded (a resume while it loads starts no second load)
        FeedContainer feed = draw.get().findViewById(R.id.game_index_container);
        await(() -> feed.mDataList.size() > 0);

        // The count is taken after the first load has finished, so any increase comes from the
        // resume.
        int before = hallRequests();
        draw.pause().resume();
        await(() -> hallRequests() > before);
    }
}
