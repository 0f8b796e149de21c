package com.baidu.searchbox.common.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Stand-in for the searchbox vibration helper: a built pattern of timings (with amplitudes where
 * the platform has them) that vibrateStart plays once.
 */
public class VibrateUtils {
    private final Vibrator mVibrator;
    private final long[] mTimings;
    private final int[] mAmplitudes;

    private VibrateUtils(Builder builder) {
        mVibrator = builder.mVibrator;
        mTimings = builder.mTimings;
        mAmplitudes = builder.mAmplitudes;
    }

    public void vibrateStart() {
        if (mVibrator == null || !mVibrator.hasVibrator() || mTimings == null || mTimings.length == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26 && mAmplitudes != null && mAmplitudes.length == mTimings.length) {
            mVibrator.vibrate(VibrationEffect.createWaveform(mTimings, mAmplitudes, -1));
        } else if (mTimings.length == 1) {
            mVibrator.vibrate(mTimings[0]);
        } else {
            mVibrator.vibrate(mTimings, -1);
        }
    }

    public static class Builder {
        private final Vibrator mVibrator;
        private final long[] mTimings;
        private int[] mAmplitudes;

        public Builder(Vibrator vibrator, long[] timings, Context context) {
            mVibrator = vibrator;
            mTimings = timings;
        }

        public Builder amplitudes(int[] amplitudes) {
            mAmplitudes = amplitudes;
            return this;
        }

        public VibrateUtils build() {
            return new VibrateUtils(this);
        }
    }
}
