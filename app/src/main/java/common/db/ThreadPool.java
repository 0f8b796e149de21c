/*
 * Runs background tasks on a lazily created singleton pool of two non-daemon threads at priority
 * 4, one below Thread.NORM_PRIORITY. Tasks wait in an unbounded queue, and with the processing
 * type fixed to FIFO they start in submission order; the LIFO deque is built only if that type
 * changes. run rebuilds the executor if it has been shut down, so tasks can still be submitted
 * afterwards.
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

public class ThreadPool {
    public static final String TAG = "ThreadPool";

    private static final int mThreadPoolSize = 2;
    private static final int mNormPriority = 4;
    private final QueueProcessingType mTasksProcessingType = QueueProcessingType.FIFO;
    private Executor mExecutor;
    /**
     * Volatile, so a thread that sees a non-null value also sees the fully constructed pool.
     */
    private static volatile ThreadPool mSelf;
    public static int runIndex = 0;

    private ThreadPool() {
        if (null == mExecutor) {
            mExecutor = createExecutor("haokanThread", mThreadPoolSize, mNormPriority,
                    mTasksProcessingType);
        }
    }

    public static ThreadPool get() {
        if (null == mSelf) {
            syncInit();
        }

        return mSelf;
    }

    private static synchronized void syncInit() {
        if (null == mSelf) {
            mSelf = new ThreadPool();
        }
    }

    private static Executor createExecutor(String sName, int threadPoolSize, int threadPriority,
            QueueProcessingType tasksProcessingType) {
        BlockingQueue<Runnable> taskQueue =
                tasksProcessingType == QueueProcessingType.FIFO ? new LinkedBlockingQueue<Runnable>()
                        : new LIFOLinkedBlockingDeque<Runnable>();
        // Core and maximum sizes are equal and the queue has no bound. The pool therefore never
        // grows past two threads, idle threads are kept, and execute does not reject for lack of
        // room.
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS,
                taskQueue, new RunThreadFactory(sName, threadPriority));
    }

    public void run(ThreadRunnable runnable, String name) {
        // The cast holds because createExecutor always returns a ThreadPoolExecutor.
        if (null == mExecutor || ((ExecutorService) mExecutor).isShutdown()) {
            mExecutor = createExecutor("haokanThread", mThreadPoolSize, mNormPriority,
                    mTasksProcessingType);
        }
        // Counts tasks submitted through run over the life of the process.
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
            // poolNumber is static, so each rebuilt executor gets the next number; the first
            // threads are named haokanThread-pool-1-thread-1, haokanThread-pool-1-thread-2.
            namePrefix = sName + "-pool-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status from the thread that creates it, so this clears
            // it whichever thread submitted the task.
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
            // ThreadPoolExecutor queues through offer and takes from the head, so inserting at the
            // head makes the newest task run first.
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
