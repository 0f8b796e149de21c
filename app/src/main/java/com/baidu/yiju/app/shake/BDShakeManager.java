/*
 * Detects phone shakes from the accelerometer, fans the events out to listeners, and plays the
 * shake feedback. A lazily created singleton keeps weak references to its listeners. The first
 * registration fetches the sensor service, sets the default threshold and creates one shared
 * sensor listener. Unregistering when no live listener remains removes that sensor listener. A
 * sample taken more than mPeriod ms after the last detected shake is scaled to units of gravity
 * and passed to every listener, and its magnitude is tested against mThreshold. A detected shake
 * reports either a network problem or a shake, after checkRingerMode has chosen the vibrator and
 * sound player that startVibratorAndSound uses.
 */
package com.baidu.yiju.app.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Vibrator;
import android.text.TextUtils;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.searchbox.common.util.NetWorkUtils;
import com.baidu.searchbox.common.util.SoundPlayer;
import com.baidu.searchbox.common.util.VibrateUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BDShakeManager {
    /**
     * 调试标识
     */
    public static final boolean DEBUG = false;

    /**
     * Threshold in multiples of gravity, compared against the magnitude of the acceleration
     * vector. It stays 0 until initThreshold or setThreshold sets it.
     */
    private double mThreshold;
    /**
     * 两次检测的时间间隔
     */
    private static float mPeriod = 1500.0f;
    /**
     * 默认加速度
     */
    private static final double GRAVITY_ACCELERATION = 9.8;

    /**
     * A phone at rest reads about (0, 0, 9.8), which scales to a magnitude of 1.0. A shake
     * therefore needs roughly 1.8 times the resting magnitude.
     */
    private static final float DEFAULT_THRESHOLD = 1.8f;

    //震动强度
    private static final int DEFAULT_VIBRATE_AMPLITUDE = 255;
    //震动时间
    private static final int DEFAULT_VIBRATE_TIMING = 400;

    /**
     * 保存三轴加速度的值
     */
    private double[] mCurrentAccelerometerValues = new double[3];
    /**
     * 传感器变化监听器
     */
    private SensorEventListener mSensorEventListener;
    public static String TAG = "BDShakeManager";
    /**
     * 摇一摇震动器类
     */
    private VibrateUtils mVibratorUtils;

    /**
     * 摇一摇音乐播放器类
     */
    private SoundPlayer mSoundPlayer;
    /**
     * 上一次时间
     */
    private long mLastTime;
    /**
     * 单例实例
     */
    private static volatile BDShakeManager mInstance;
    /**
     * 保存所有要添加的摇一摇任务
     */
    private List<WeakReference<OnShakeListener>> shakeEventListenerList = new CopyOnWriteArrayList<>();
    /**
     * 传感器管理器
     */

    private SensorManager mSensorManager;

    /**
     * 是否允许播放声音
     */
    private boolean mCanPlaySound;
    /**
     * 初始化设置
     */
    private BDShakeManager() {
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is created even under
     * concurrent first calls.
     */
    public static BDShakeManager getInstance() {
        if (mInstance == null) {
            synchronized (BDShakeManager.class) {
                if (mInstance == null) {
                    mInstance = new BDShakeManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 注册摇一摇监听器
     *
     * @param shakeEventListener 摇一摇事件监听者
     */
    public synchronized void registerShakelistener(OnShakeListener shakeEventListener) {
        // A null listener is ignored, and nothing is set up for it.
        if (shakeEventListener == null) {
            return;
        }
        // Runs only on the first registration. A threshold passed to setThreshold beforehand
        // survives, because initThreshold only fills a zero value.
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) Application.get().getSystemService(Context.SENSOR_SERVICE);
            initThreshold();
        }
        boolean isListenersRegistered = false;
        if (!shakeEventListenerList.isEmpty()) {
            for (WeakReference<OnShakeListener> weakReference : shakeEventListenerList) {
                OnShakeListener shakeEventListener1 = weakReference.get();
                // Matching uses equals, so registering the same listener twice still stores one
                // reference.
                if (shakeEventListener1 != null && shakeEventListener1.equals(shakeEventListener)) {
                    isListenersRegistered = true;
                    break;
                }
            }
        }
        if (shakeEventListenerList.isEmpty() || !isListenersRegistered) {
            WeakReference<OnShakeListener> shakeEventListenerWeakReference = new WeakReference<OnShakeListener>(
                    shakeEventListener);
            shakeEventListenerList.add(shakeEventListenerWeakReference);
        }
        // The sensor listener is created once and shared by all registrations. It reads and writes
        // the manager's fields.
        if (mSensorEventListener == null) {
            mSensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (event == null || event.sensor == null) {
                        return;
                    }
                    if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
                        return;
                    }
                    // Only samples with exactly three axis values are used.
                    if (event.values == null || event.values.length != 3) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    long diff = now - mLastTime;
                    // Debounce with mPeriod at 1500 ms by default. Every sample within that time
                    // of the last detected shake is dropped, including its handleEvent call.
                    // mLastTime starts at 0, so the first samples pass.
                    if (Math.abs(diff) <= mPeriod) {
                        return;
                    }
                    // Converts m/s² to multiples of gravity. For example, 19.6 becomes 2.0.
                    mCurrentAccelerometerValues[0] = event.values[0] / GRAVITY_ACCELERATION;
                    mCurrentAccelerometerValues[1] = event.values[1] / GRAVITY_ACCELERATION;
                    mCurrentAccelerometerValues[2] = event.values[2] / GRAVITY_ACCELERATION;

                    // Every listener receives each accepted sample before the threshold test. The
                    // copy-on-write list lets registration change during this loop.
                    for (WeakReference<OnShakeListener> weakReference : shakeEventListenerList) {
                        OnShakeListener listener = weakReference.get();
                        if (listener != null) {
                            listener.handleEvent(mCurrentAccelerometerValues);
                        }
                    }
                    // Vector magnitude. For example, (1.2, 1.0, 1.0) gives sqrt(1.44 + 1 + 1) ≈
                    // 1.85, which is above 1.8 and so counts as a shake.
                    double value = Math.sqrt(mCurrentAccelerometerValues[0] * mCurrentAccelerometerValues[0] +
                            mCurrentAccelerometerValues[1] * mCurrentAccelerometerValues[1]
                            + mCurrentAccelerometerValues[2] * mCurrentAccelerometerValues[2]);
                    if (value > mThreshold) {
                        // When offline, listeners get networkWorry instead of handleShake.
                        if (!NetWorkUtils.isNetworkConnected(Application.get())) {
                            for (WeakReference<OnShakeListener> weakReference : shakeEventListenerList) {
                                OnShakeListener listener = weakReference.get();
                                if (listener != null) {
                                    listener.networkWorry();
                                }
                            }
                        } else {
                            // Refreshes the feedback objects for the current ringer mode before
                            // the listeners react, so feedback started from handleShake follows
                            // that mode.
                            checkRingerMode(Application.get());
                            for (WeakReference<OnShakeListener> weakReference : shakeEventListenerList) {
                                OnShakeListener listener = weakReference.get();
                                if (listener != null) {
                                    listener.handleShake();
                                }
                            }
                        }
                        // Set only when a shake is detected, in either branch, which starts the
                        // next debounce window.
                        mLastTime = System.currentTimeMillis();
                    }

                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
        }
        //注册事件监听器
        mSensorManager.registerListener(
                mSensorEventListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
        );
    }

    /**
     * Fills in the default only while no threshold has been set.
     */
    private void initThreshold() {
        if (mThreshold == 0) {
            mThreshold = DEFAULT_THRESHOLD;
        }
    }

    /**
     * No range check. A value of 0 given before the first registration is later replaced by the
     * default.
     */
    public void setThreshold(double threshold) {
        this.mThreshold = threshold;
    }

    /**
     * 删除摇一摇监听器
     *
     * @param listener 摇一摇事件监听器
     */
    public synchronized void unregisterShakelistener(OnShakeListener listener) {
        // A null listener is ignored.
        if (listener == null) {
            return;
        }
        if (!shakeEventListenerList.isEmpty()) {
            for (WeakReference<OnShakeListener> listenerWeakReference : shakeEventListenerList) {
                OnShakeListener shakelistener = listenerWeakReference.get();
                if (shakelistener != null && shakelistener.equals(listener)) {
                    // Removes the first entry equal to the listener. The copy-on-write list allows
                    // removal while iterating.
                    shakeEventListenerList.remove(listenerWeakReference);
                    break;
                }
            }
        }
        // Only runs after a registration has fetched the sensor manager. It first purges
        // references whose listeners were collected, so those no longer keep the sensor listener
        // registered.
        if (mSensorManager != null) {
            for (WeakReference<OnShakeListener> clearedReference : shakeEventListenerList) {
                if (clearedReference.get() == null) {
                    shakeEventListenerList.remove(clearedReference);
                }
            }
            //移除事件监听器
            if (shakeEventListenerList.isEmpty()) {
                mSensorManager.unregisterListener(mSensorEventListener);
            }
        }
    }

    /**
     * 获取系统铃声的类型
     * int  RINGER_MODE_NORMAL = 2;
     * 普通模式
     * int  RINGER_MODE_SILENT = 0;
     * 静音模式
     * int  RINGER_MODE_VIBRATE = 1;
     * 震动模式
     */
    public void checkRingerMode(Context context) {
        // Silent mode drops both the sound player and the vibrator. Vibrate mode keeps only the
        // vibrator. Normal mode keeps both. The 400 ms vibration at amplitude 255 is built once
        // and reused, and a silent mode also discards any vibrator or sound player given through
        // the setters.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                mSoundPlayer = null;
                mVibratorUtils = null;
                mCanPlaySound = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                mSoundPlayer = null;
                mCanPlaySound = false;
                if (mVibratorUtils == null) {
                    mVibratorUtils = new VibrateUtils.Builder(
                            (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE),
                            new long[]{DEFAULT_VIBRATE_TIMING}, context
                    ).amplitudes(new int[]{DEFAULT_VIBRATE_AMPLITUDE}).build();
                }
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (mSoundPlayer == null) {
                    mSoundPlayer = new SoundPlayer();
                }
                mCanPlaySound = true;
                if (mVibratorUtils == null) {
                    mVibratorUtils = new VibrateUtils.Builder(
                            (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE),
                            new long[]{DEFAULT_VIBRATE_TIMING}, context
                    ).amplitudes(new int[]{DEFAULT_VIBRATE_AMPLITUDE}).build();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 摇一摇，开始震动和播放音乐
     */
    public void startVibratorAndSound(String url) {
        // Vibrates only when the current ringer mode left a vibrator in place.
        if (mVibratorUtils != null) {
            mVibratorUtils.vibrateStart();
        }
        startSound(url);
    }

    public void startVibrator() {
        if (mVibratorUtils != null) {
            mVibratorUtils.vibrateStart();
        }
    }

    /**
     * 播放音乐，地址为空时播放本地音乐文件
     */
    public void startSound(String url) {
        // With an empty url, the bundled sound plays only when a sound player exists, which means
        // normal mode. A non-empty url also needs mCanPlaySound and a connection, and shows a
        // network-error toast when offline.
        if (TextUtils.isEmpty(url)) {
            if (mSoundPlayer != null) {
                mSoundPlayer.play(Application.get(), R.raw.shakeaudio);
            }
        } else {
            if (mCanPlaySound == true) {//系统静音模式，摇一摇也应该是静音的
                if (NetWorkUtils.isNetworkConnected(Application.get())) {
                    ShakeMusicPlayManager.getInstance().playNoLoop(url,0,null);
                } else {
                    MToast.showToastMessage(Application.get().getResources().getString(R.string.network_error), 0);
                }
            }
        }
    }

    public void setVibrator(VibrateUtils vibrator) {
        this.mVibratorUtils = vibrator;
    }

    public void setSound(SoundPlayer sound) {
        this.mSoundPlayer = sound;
    }

    /**
     * mPeriod is static, so the new value applies to the debounce of every later sample.
     */
    public void setPeriod(float timeout) {

        BDShakeManager.mPeriod = timeout;

    }

}
