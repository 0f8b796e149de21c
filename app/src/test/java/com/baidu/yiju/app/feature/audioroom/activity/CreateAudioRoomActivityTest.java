/*
 * Fills in the room creation form as a signed-in user already flagged as real-name checked. The
 * steps are a random title, the first mode, the agreement box, and a cover that pickCover picks,
 * crops and uploads. The create button must stay disabled until the upload finishes. After
 * creation, the server's first room must carry the title, the owner's uid and an icon URL on the
 * stub server, and the app must start the room screen for that room's id.
 */
package com.baidu.yiju.app.feature.audioroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.login;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.nextStarted;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.pickCover;
import static com.baidu.yiju.app.feature.audioroom.AudioRoomTestUser.startApp;
import static stubserver.ApiServerRule.await;

import android.Manifest;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.yiju.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServerRule;
import stubserver.AudioRoomApis;

/**
 * Creating a room: the user picks a random name, a mode and a cover, agrees to the rules, and
 * creates the room; the app then enters it. Creation stays off until all four are given.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAudioRoomActivityTest {
    @Rule
    public ApiServerRule api = new ApiServerRule();
    /**
     * TemporaryFolder gives each test fresh files to hold the cover images that pickCover writes.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private SapiAccount owner;

    @Before
    public void setUp() {
        startApp();
        owner = login("13800000011", "房主");
        // the user has passed the real-name check of the sign-in service before
        AccountStore.get().setFlag(owner.uid, "realname", "1");
        // Storage and camera permissions are granted before any screen is built, ready for the
        // cover steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void userCreatesARoomAndEntersIt() throws Exception {
        CreateAudioRoomActivity activity = Robolectric.buildActivity(CreateAudioRoomActivity.class).setup().get();
        GridView modes = activity.findViewById(R.id.select_game_type);
        // The mode grid fills asynchronously, so the first mode can be tapped only once the
        // adapter holds items.
        await(() -> modes.getAdapter() != null && modes.getAdapter().getCount() > 0);

        activity.findViewById(R.id.iv_title_random).performClick();
        TextView title = activity.findViewById(R.id.et_input_title);
        // The random title appears asynchronously after the tap, so the field is awaited until it
        // is non-empty.
        await(() -> title.getText().length() > 0);
        // getView builds a row for position 0, and tapping its name view selects that mode.
        modes.getAdapter().getView(0, null, modes).findViewById(R.id.name_tv).performClick();
        activity.findViewById(R.id.checkbox_agreement).performClick();
        // no cover yet
        assertFalse(activity.findViewById(R.id.create_btn_layout).isEnabled());

        // the cover: picked in the gallery, cropped, uploaded
        pickCover(activity, folder.newFile("cover.jpg"));
        // The button turns on only after the upload finishes, with the title, mode and agreement
        // already set.
        await(() -> activity.findViewById(R.id.create_btn_layout).isEnabled());
        activity.findViewById(R.id.create_btn_layout).performClick();

        AudioRoomApis rooms = api.server().module(AudioRoomApis.class);
        // The test waits until the server holds the room and the form is closing.
        await(() -> !rooms.rooms().isEmpty() && activity.isFinishing());
        AudioRoomApis.Room room = rooms.rooms().get(0);
        assertEquals(title.getText().toString(), room.name);
        assertEquals(owner.uid, room.ownerUid);
        // An icon URL on the stub server shows that the uploaded cover, not a local path, was
        // stored with the room.
        assertTrue(room.icon, room.icon.startsWith(api.server().getBaseUrl()));
        assertEquals(room.id, nextStarted(AudioRoomActivity.class).getStringExtra("room_id"));
    }

    @Test
    public void anotherCoverKeepsCreationOffUntilItIsUploaded() throws Exception {
        CreateAudioRoomActivity activity = Robolectric.buildActivity(CreateAudioRoomActivity.class).setup().get();
        GridView modes = activity.findViewById(R.id.select_game_type);
        await(() -> modes.getAdapter() != null && modes.getAdapter().getCount() > 0);
        activity.findViewById(R.id.iv_title_random).performClick();
        await(() -> activity.<TextView>findViewById(R.id.et_input_title).getText().length() > 0);
        modes.getAdapter().getView(0, null, modes).findViewById(R.id.name_tv).performClick();
        activity.findViewById(R.id.checkbox_agreement).performClick();
        pickCover(activity, folder.newFile("cover.jpg"));
        await(() -> activity.findViewById(R.id.create_btn_layout).isEnabled());

        // the user changes the cover: the room can't be created with the first one meanwhile
        pickCover(activity, folder.newFile("other.jpg"));
        // Right after the second pick the button is off again, so the first upload no longer
        // counts. It comes back once the new file is uploaded.
        assertFalse(activity.findViewById(R.id.create_btn_layout).isEnabled());
        await(() -> activity.findViewById(R.id.create_btn_layout).isEnabled());
    }
}
