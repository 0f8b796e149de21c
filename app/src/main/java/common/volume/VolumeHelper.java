/*
 * Takes over the hardware volume keys for one activity. The constructor wraps the window's
 * callback so every key event reaches onKeyDown first, and registers an activity lifecycle
 * callback with the application. Each volume press adjusts STREAM_MUSIC through AudioManager, then
 * refreshCurrentVolume rereads the stream and updates or creates the VolumeDialog kept in a static
 * weak reference. handleActivityResume and handleActivityDestroy dismiss that dialog and drop the
 * reference, and destroy also unregisters the lifecycle callback.
 */
package common.volume;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.hao123.framework.BaseApplication;

import java.lang.ref.WeakReference;

/**
 * 音量封装类
 */
public class VolumeHelper {

    private AudioManager mAudioManager;
    private Activity mActivity;
    /**
     * Static, so one dialog reference is shared by every helper; weak, so it does not keep the
     * dialog or its activity reachable.
     */
    private static WeakReference<VolumeDialog> mVolumeDialog;
    private VolumeActivityLifecycleCallback mVolumeLifecycleCallback;

    /**
     *
     * @param activity activity
     * @return VolumeHelper
     */
    public static VolumeHelper get(Activity activity) {
        // Each call builds a new helper and wraps the window callback again around whatever
        // callback is current.
        return new VolumeHelper(activity);
    }

    private VolumeHelper(Activity activity) {
        mActivity = activity;
        // 包装窗口回调以拦截音量键
        Window window = activity.getWindow();
        if (window != null) {
            // The previous callback becomes the delegate, so events this helper does not consume
            // still reach it.
            final Window.Callback callback = window.getCallback();
            window.setCallback(wrapperWindowCallback(callback));
        }
        mVolumeLifecycleCallback = new VolumeActivityLifecycleCallback(this);
        if (BaseApplication.get() != null) {
            BaseApplication.get().registerActivityLifecycleCallbacks(mVolumeLifecycleCallback);
        }
    }

    private WindowCallbackWrapper wrapperWindowCallback(Window.Callback callback) {
        return new WindowCallbackWrapper(callback) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                final boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
                // Consumed volume events go no further, so the activity's own key handling never
                // sees them.
                if (VolumeHelper.this.onKeyDown(isDown, event.getKeyCode())) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        };
    }

    /**
     * 调节volume click方法
     *
     * @param isDown  按下为true, 抬起为false
     * @param keyCode KeyEvent.KEYCODE_VOLUME_UP
     *                KeyEvent.KEYCODE_VOLUME_DOWN
     */
    public boolean onKeyDown(boolean isDown, int keyCode) {
        // Each key-down, including repeats while held, moves the volume one step; key-up uses
        // ADJUST_SAME, which leaves the level as is but refreshes the dialog.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isDown) {
                    subVolume();
                } else {
                    adjustSame();
                }
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (isDown) {
                    addVolume();
                } else {
                    adjustSame();
                }
                return true;
            default:
                // Any other key hides the dialog and returns false so the event passes on
                // unchanged.
                dismissVolumeToast();
        }
        return false;
    }

    private void initAudioManager() {
        // With no activity the manager stays null and every caller checks for that.
        if (mActivity == null) {
            return;
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager)
                    mActivity.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private void addVolume() {
        initAudioManager();

        if (mAudioManager != null) {
            // FLAG_PLAY_SOUND plays a feedback tone; FLAG_SHOW_UI is not passed, so the system
            // volume panel is not requested and the custom dialog is shown instead.
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_PLAY_SOUND);
            refreshCurrentVolume();
        }
    }

    private void subVolume() {
        initAudioManager();

        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_PLAY_SOUND);
            refreshCurrentVolume();
        }
    }

    private void adjustSame() {
        initAudioManager();

        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_SAME,
                    AudioManager.FLAG_PLAY_SOUND);
            refreshCurrentVolume();
        }
    }

    private void refreshCurrentVolume() {
        initAudioManager();

        if (mAudioManager == null) {
            return;
        }
        // Read after adjusting, so the dialog shows the level the system applied, which stays the
        // same at 0 or max.
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // A live dialog is updated in place; otherwise a new one is built for this activity and
        // remembered.
        VolumeDialog dialog = mVolumeDialog != null ? mVolumeDialog.get() : null;
        if (dialog != null) {
            dialog.showCurrentVolumeByKeyDown(currentVolume, maxVolume);
        } else {
            dialog = VolumeDialog.buildVolumeDialog(mActivity,
                    currentVolume, maxVolume);
            mVolumeDialog = new WeakReference<>(dialog);
            // show() alone schedules no hide message; the key-up that follows goes through
            // showCurrentVolumeByKeyDown, which starts the timer.
            dialog.show();
        }
    }

    private void dismissVolumeToast() {
        VolumeDialog dialog = mVolumeDialog != null ? mVolumeDialog.get() : null;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismissVolumeDialog();
            }
        }
    }

    void handleActivityResume() {
        dismissVolumeToast();
        // Clearing the reference makes the next press build a dialog for the resumed activity.
        mVolumeDialog = null;
    }

    void handleActivityDestroy() {
        dismissVolumeToast();
        mVolumeDialog = null;
        // Unregistered before the field is nulled, since the unregister call needs the field's
        // value.
        unregisterVolumeLifecycleCallbacks();
        mVolumeLifecycleCallback = null;
    }

    private void unregisterVolumeLifecycleCallbacks() {
        if (BaseApplication.get() != null && mVolumeLifecycleCallback != null) {
            BaseApplication.get().unregisterActivityLifecycleCallbacks(mVolumeLifecycleCallback);
        }
    }

    /**
     * Needs a thread with a Looper when constructed; messages arriving after the target has been
     * collected are dropped.
     */
    public static class WeakHandler extends Handler {
        private WeakReference<IHandler> mRef;

        public WeakHandler(IHandler handler) {
            mRef = new WeakReference<>(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            IHandler handler = mRef.get();
            if (handler == null || msg == null) {
                return;
            }
            handler.handleMsg(msg);
        }
    }

    public interface IHandler {
        void handleMsg(Message msg);
    }

}
