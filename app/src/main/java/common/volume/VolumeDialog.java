/*
 * Shows the music-stream volume as a small window near the top-start corner, holding a progress
 * bar and one of three icons. It is built through buildVolumeDialog; onCreate inflates the layout,
 * places the window, fills zero volumes from AudioManager and sets the first icon. Each key-driven
 * update goes through showCurrentVolumeByKeyDown, which refreshes the bar, swaps the icon only
 * when the volume band changes, shows the window if hidden and restarts a one-second hide timer.
 * The timer's message comes back through a WeakHandler into handleMsg, and show and dismiss log
 * window errors instead of throwing.
 */
package common.volume;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.minivideo.framework.R;
import com.baidu.searchbox.common.util.UIUtils;

/**
 * 音量dialog
 */
public class VolumeDialog extends Dialog implements VolumeHelper.IHandler {
    private static final String TAG = "VolumeToast";
    private ProgressBar mProgressBar;
    private ImageView mDialogIcon;

    private Activity mHostActivity;
    private int mCurrentVolume;
    private int mMaxVolume;
    // 当前音量所在位置
    private int mVolumeLevel;

    /**
     * Bands: 0 is muted, 1 is above 0% and below 50%, 2 is 50% or more; mVolumeLevel starts at 0.
     */
    private static final int VOLUME_LEVEL_0 = 0;
    private static final int VOLUME_LEVEL_1 = 1;
    private static final int VOLUME_LEVEL_2 = 2;

    /**
     * Holds this dialog only weakly, so a pending delayed hide message does not keep it reachable.
     */
    private VolumeHelper.WeakHandler mHandler;

    private static final int MSG_HIDE_TOAST = 1000;
    /**
     * Milliseconds from the last volume update until the dialog hides.
     */
    private static final int DELAY_HIDE_PERIOD = 1000;
    /**
     * Offsets in dp from the start and top edges; initWindowParams converts them to pixels.
     */
    private static final int MARGIN_START_VALUE = 16;
    private static final int MARGIN_TOP_VALUE = 120;

    /**
     * Private so callers go through buildVolumeDialog, which sets the volumes before onCreate
     * runs.
     */
    private VolumeDialog(Activity activity, int style) {
        super(activity, style);
        mHostActivity = activity;
        mHandler = new VolumeHelper.WeakHandler(this);
    }

    public static VolumeDialog buildVolumeDialog(Activity activity,
                                                 int currentVolume,
                                                 int maxVolume) {
        VolumeDialog dialog = new VolumeDialog(activity, R.style.volume_dialog);
        // A value of 0 is treated as unknown and replaced in onCreate with the value read from
        // AudioManager.
        dialog.mCurrentVolume = currentVolume;
        dialog.mMaxVolume = maxVolume;
        return dialog;
    }

    private void initWindowParams() {
        Window window = getWindow();
        if (window != null) {
            // With these flags the window never takes focus and lets touches pass through, so keys
            // and taps keep reaching the activity beneath.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            // START|TOP makes x and y offsets from the top-start corner, e.g. 16dp in and 120dp
            // down.
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = UIUtils.dip2px(mHostActivity, MARGIN_START_VALUE);
            params.y = UIUtils.dip2px(mHostActivity, MARGIN_TOP_VALUE);
            window.setAttributes(params);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.volume_dialog_layout);
        initWindowParams();
        mDialogIcon = (ImageView) findViewById(R.id.volume_dialog_icon);
        mProgressBar = (ProgressBar) findViewById(R.id.volume_dialog_progressbar);

        AudioManager audioManager = (AudioManager)
                mHostActivity.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager the bar and icon keep their layout defaults.
        if (audioManager == null) {
            return;
        }

        if (mMaxVolume == 0) {
            mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
        if (mCurrentVolume == 0) {
            mCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        mProgressBar.setMax(mMaxVolume);
        mProgressBar.setProgress(mCurrentVolume);
        // The icon is set unconditionally here because checkVolumeLevel returns false when the
        // band is still the default 0.
        checkVolumeLevel(mCurrentVolume, mMaxVolume);
        setVolumeDialogIcon();
    }

    public void showCurrentVolumeByKeyDown(int currentVolume, int maxVolume) {
        showCurrentVolume(currentVolume, maxVolume);
        if (mHandler != null) {
            // Removing the pending hide first means repeated presses keep the dialog up until one
            // second after the last one.
            mHandler.removeMessages(MSG_HIDE_TOAST);
            mHandler.sendEmptyMessageDelayed(
                    MSG_HIDE_TOAST, DELAY_HIDE_PERIOD);
        }
    }

    private void showCurrentVolume(int currentVolume, int maxVolume) {
        mCurrentVolume = currentVolume;
        // mProgressBar is null until onCreate has run, so updates before the first show only
        // record mCurrentVolume.
        if (mProgressBar != null) {
            mProgressBar.setMax(maxVolume);
            mProgressBar.setProgress(currentVolume);
        }

        // The drawable is reloaded only when the volume crosses into another band.
        if (checkVolumeLevel(currentVolume, maxVolume)) {
            setVolumeDialogIcon();
        }

        if (!isShowing()) {
            // The first show() triggers onCreate, which sets the bar and icon itself.
            show();
        }
    }

    void dismissVolumeDialog() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_HIDE_TOAST);
        }

        if (isShowing()) {
            dismiss();
        }
    }

    private boolean checkVolumeLevel(int currentVolume, int maxVolume) {
        // Integer percent: 7 of 15 gives 700/15 = 46, band 1; 8 of 15 gives 53, band 2. maxVolume
        // must be non-zero or the division throws ArithmeticException.
        int volumePercent = (currentVolume * 100) / maxVolume;
        // volumePercent >= 50%，大音量，50%>volumePercent >0，小音量。
        if (volumePercent >= 50) {
            // Returning false tells the caller the icon already matches this band.
            if (mVolumeLevel == VOLUME_LEVEL_2) {
                return false;
            }
            mVolumeLevel = VOLUME_LEVEL_2;
        } else if (volumePercent > 0) {
            if (mVolumeLevel == VOLUME_LEVEL_1) {
                return false;
            }
            mVolumeLevel = VOLUME_LEVEL_1;
        } else {
            if (mVolumeLevel == VOLUME_LEVEL_0) {
                return false;
            }
            mVolumeLevel = VOLUME_LEVEL_0;
        }
        return true;
    }

    private void setVolumeDialogIcon() {
        int iconRes;
        switch (mVolumeLevel) {
            case VOLUME_LEVEL_1:
                iconRes = R.drawable.icon_volume_small;
                break;
            case VOLUME_LEVEL_2:
                iconRes = R.drawable.icon_volume_big;
                break;
            case VOLUME_LEVEL_0:
            // Any unexpected level falls back to the muted icon.
            default:
                iconRes = R.drawable.icon_volume_none;
        }
        if (mDialogIcon != null) {
            try {
                mDialogIcon.setImageDrawable(ContextCompat.getDrawable(mHostActivity, iconRes));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg == null) {
            return;
        }
        // Only the hide message is acted on; other codes are ignored.
        switch (msg.what) {
            case MSG_HIDE_TOAST:
                dismissVolumeDialog();
                break;
            default:
                break;
        }
    }

    private boolean isViewValid() {
        // A null host counts as valid; only a finishing activity blocks show().
        return mHostActivity == null || !mHostActivity.isFinishing();
    }

    @Override
    public void show() {
        if (!isViewValid()) {
            return;
        }
        try {
            super.show();
        } catch (Throwable e) {
            LogUtils.error(TAG, e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Throwable e) {
            LogUtils.error(TAG, e.getMessage());
        }
    }
}
