/*
 * Tests VolumeHelper on a plain activity. Key events go through the activity's window callback
 * after VolumeHelper.get. Each volume key moves STREAM_MUSIC by one step and is reported as
 * handled, and the progress bar of VolumeDialog follows the stream volume.
 */
package common.volume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ProgressBar;

import com.baidu.minivideo.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The volume keys of a page with the volume helper change the music volume and show it in the
 * volume HUD; any other key closes the HUD and goes on as usual.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeHelperTest {

    @Test
    public void volumeKeysChangeTheMusicVolumeAndShowIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 3 with no flags gives a known value for the one-step changes below: up to 4,
        // then down twice to 2.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        VolumeHelper.get(activity);
        // The callback is read after VolumeHelper.get, so events sent to it take whatever route
        // the helper set up.
        Window.Callback callback = activity.getWindow().getCallback();

        assertTrue(callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The HUD is found as the latest dialog Robolectric saw shown; this same instance is
        // checked again after the later key presses.
        VolumeDialog dialog = (VolumeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(4, ((ProgressBar) dialog.findViewById(R.id.volume_dialog_progressbar)).getProgress());

        assertTrue(callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(2, ((ProgressBar) dialog.findViewById(R.id.volume_dialog_progressbar)).getProgress());

        // The return value for a non-volume key is not checked, only that the HUD is no longer
        // showing.
        callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertFalse(dialog.isShowing());
    }
}
