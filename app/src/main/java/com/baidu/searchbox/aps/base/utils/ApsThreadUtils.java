/*
 * Runs background work for the plugin code: general tasks go to the executor or thread launcher
 * supplied by the runtime context from ApsRuntime, and install tasks go to a private pool.
 * getScheduler wraps that same context executor for RxJava callers.
 */
package com.baidu.searchbox.aps.base.utils;

import com.baidu.searchbox.aps.base.init.ApsRuntime;
import com.baidu.searchbox.aps.base.init.IApsContext;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class ApsThreadUtils {
    /**
     * With zero core threads, at most one thread and an unbounded queue, install tasks run one at
     * a time in submission order, and the single thread ends after 60 idle seconds.
     */
    private static final Executor sExecutorInstall = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public static Executor getExecutor(boolean isBackground) {
        return ApsRuntime.getApsContext().getThreadExecutor("aps_executor", isBackground);
    }

    public static Scheduler getScheduler(boolean isBackground) {
        return Schedulers.from(getExecutor(isBackground));
    }

    public static void executeThread(Runnable runnable, String threadName) {
        executeThread(runnable, threadName, false);
    }

    public static void executeThread(Runnable runnable, String threadName, boolean isBackground) {
        IApsContext context = ApsRuntime.getApsContext();
        // Debug builds fail fast here; release builds drop the runnable without running it.
        if (context == null) {
            if (BaseConfiger.isDebug()) {
                throw new RuntimeException("getApsContext should not be null");
            }
            return;
        }

        context.executeThread(runnable, threadName, isBackground);
    }

    public static void executeForInstall(final Runnable runnable, final String name) {
        sExecutorInstall.execute(new Runnable() {
            @Override
            public void run() {
                // The pool reuses its thread, so each task renames it first; for example, name
                // "install" gives the thread name "APS_install".
                Thread.currentThread().setName("APS_"+name);
                runnable.run();
            }
        });
    }
}
