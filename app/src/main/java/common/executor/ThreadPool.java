/*
 * Holds two executors that are created when the class loads and shared by the whole process.
 * Callers get them from io() and single() and submit work to them directly.
 */
package common.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 进程内共享的线程池：io()用于文件和网络等阻塞任务，single()按提交顺序逐个执行
 */
public class ThreadPool {

    /**
     * A cached pool adds threads as tasks arrive and ends idle ones after a timeout, so it has no
     * fixed thread limit.
     */
    private static final ExecutorService IO = Executors.newCachedThreadPool(new NamedThreadFactory("io"));
    private static final ExecutorService SINGLE = Executors.newSingleThreadExecutor(new NamedThreadFactory("single"));

    public static ExecutorService io() {
        return IO;
    }

    public static ExecutorService single() {
        return SINGLE;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger mSequence = new AtomicInteger(1);
        private final String mName;

        NamedThreadFactory(String name) {
            mName = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Names run ThreadPool.io-1, ThreadPool.io-2, and so on. Each factory counts from 1 on
            // its own.
            Thread thread = new Thread(r, "ThreadPool." + mName + "-" + mSequence.getAndIncrement());
            // Daemon threads do not keep the process alive, so pending work may not run when the
            // process ends.
            thread.setDaemon(true);
            return thread;
        }
    }
}
