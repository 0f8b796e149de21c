package com.baidu.rm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.rm.progress.ProgressProvider;
import com.baidu.rm.progress.ProgressReceiver;

import java.util.ArrayList;
import java.util.List;

/** Receiver of a loader's progress that keeps what it heard, for the loader tests. */
public class ProgressRecorder implements ProgressReceiver {
    public final List<Float> progress = new ArrayList<>();
    public String end;

    @Override
    public void onStart(ProgressProvider provider, float value) {
    }

    @Override
    public void onProgress(ProgressProvider provider, float value) {
        progress.add(value);
    }

    @Override
    public void onComplete(ProgressProvider provider) {
        end = "complete";
    }

    @Override
    public void onFail(ProgressProvider provider) {
        end = "fail";
    }

    /** Attaches to the provider and forgets what attaching reports (where the load stands now). */
    public ProgressRecorder attachTo(ProgressProvider provider) {
        provider.attach(this);
        end = null;
        return this;
    }

    /** Runs the main looper until the load ends (the loaders report on the main thread). */
    public void await() {
        long deadline = System.currentTimeMillis() + 10000;
        while (end == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    public float lastProgress() {
        return progress.get(progress.size() - 1);
    }
}
