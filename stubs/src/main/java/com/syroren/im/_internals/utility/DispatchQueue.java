package com.syroren.im._internals.utility;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Stands in for the HMR SDK's dispatch queues: the main thread and one worker thread.
 */
public final class DispatchQueue {
    public static final DispatchQueue main = new DispatchQueue(Looper.getMainLooper());

    private final Handler handler;

    private DispatchQueue(Looper looper) {
        handler = new Handler(looper);
    }

    static DispatchQueue worker(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new DispatchQueue(thread.getLooper());
    }

    public void async(Runnable runnable) {
        handler.post(runnable);
    }

    /** Runs the task on this queue and waits for it; at once when already on it. */
    public void sync(Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
