// Stand-in for the plugin SDK (APS) runtime: a default context with a shared pool and named threads.
package com.baidu.searchbox.aps.base.init;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApsRuntime {

    private static final IApsContext sContext = new IApsContext() {
        private final ExecutorService mExecutor = Executors.newCachedThreadPool(r -> new Thread(r, "aps_executor"));

        @Override
        public Executor getThreadExecutor(String name, boolean isBackground) {
            return mExecutor;
        }

        @Override
        public void executeThread(Runnable runnable, String threadName, boolean isBackground) {
            Thread thread = new Thread(runnable, threadName);
            if (isBackground) {
                thread.setPriority(Thread.MIN_PRIORITY);
            }
            thread.start();
        }
    };

    public static IApsContext getApsContext() {
        return sContext;
    }
}
