/*
 * Runs logging tasks on a lazily created singleton pool of one non-daemon thread at priority 4, so
 * they run one at a time in submission order from an unbounded FIFO queue. It is built like
 * ThreadPool but has its own instance, queue and counters, so slow work here does not delay that
 * pool. If the executor has been shut down, run builds a new one before submitting.
 */
package common.db;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 统计日志专用
 */
public class ThreadPoolForLog {
    public static final String TAG = "ThreadPool";

    private static final int mThreadPoolSize = 1;
    private static final int mNormPriority = 4;
    private final QueueProcessingType mTasksProcessingType = QueueProcessingType.FIFO;
    private Executor mExecutor;
    /**
     * Volatile, so a thread that sees a non-null value also sees the fully constructed pool.
     */
    private static volatile ThreadPoolForLog mSelf;
    public static int runIndex = 0;

    private ThreadPoolForLog() {
        if (null == mExecutor) {
            mExecutor = createExecutor("haokanThread", mThreadPoolSize, mNormPriority,
                    mTasksProcessingType);
        }
    }

    public static ThreadPoolForLog get() {
        if (null == mSelf) {
            syncInit();
        }

        return mSelf;
    }

    private static synchronized void syncInit() {
        if (null == mSelf) {
            mSelf = new ThreadPoolForLog();
        }
    }

    private static Executor createExecutor(String sName, int threadPoolSize, int threadPriority,
            QueueProcessingType tasksProcessingType) {
        BlockingQueue<Runnable> taskQueue = tasksProcessingType == QueueProcessingType.FIFO ? new LinkedBlockingQueue<Runnable>()
                : new LIFOLinkedBlockingDeque<Runnable>();
        // With one core thread, a maximum of one and no queue bound, a long task holds up every
        // task behind it, and execute does not reject for lack of room.
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS,
                taskQueue, new RunThreadFactory(sName, threadPriority));
    }

    public void run(ThreadRunnable runnable, String name) {
        // The cast holds because createExecutor always returns a ThreadPoolExecutor.
        if (null == mExecutor || ((ExecutorService) mExecutor).isShutdown()) {
            mExecutor = createExecutor("haokanThread", mThreadPoolSize, mNormPriority,
                    mTasksProcessingType);
        }
        // Counts submissions to this pool only; it is separate from ThreadPool.runIndex.
        runIndex++;
        mExecutor.execute(runnable);
    }

    private static class RunThreadFactory implements ThreadFactory {

        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int threadPriority;

        public RunThreadFactory(String sName, int threadPriority) {
            this.threadPriority = threadPriority;
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // The prefix repeats haokanThread, and this factory's poolNumber counts apart from
            // ThreadPool's. Thread names here can therefore match names in that pool, for example
            // haokanThread-pool-1-thread-1 in both.
            namePrefix = sName + "-pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status from the thread that creates it, so this clears
            // it.
            if (t.isDaemon())
                t.setDaemon(false);
            t.setPriority(threadPriority);
            return t;
        }
    }

    private static class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {

        private static final long serialVersionUID = -4114786347960826192L;

        @Override
        public boolean offer(T e) {
            // Inserting at the head, where ThreadPoolExecutor takes from, makes the newest task
            // run first.
            return super.offerFirst(e);
        }

        @Override
        public T remove() {
            return super.removeFirst();
        }
    }

    private enum QueueProcessingType {
        FIFO,
        LIFO
    }
}
