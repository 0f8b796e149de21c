/*
 * Runs HTTP work on two fixed-size thread pools kept by one shared instance. One pool runs post,
 * get, download and file-info tasks and the other runs log uploads. Each submit method first makes
 * sure its pool exists and is not shut down, recreating it if needed. It then builds an
 * HttpRunnable for the request and hands it to that pool. Static helpers turn strings or maps into
 * the name/value pair lists the post methods take.
 */
package common.network;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.hao123.framework.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@Deprecated
public class HttpPool {

    private static final boolean DEBUG = false;

    public static final String TAG = "HttpPool";

    /**
     * Incremented once per submitPost call.
     */
    public static int postIndex = 0;

    private static final int mLogThreadPoolSize = 2;
    private static final int mPostThreadPoolSize = 3;

    private static final int mMaxPriority = 9;
    private static final int mNormPriority = 4;

    private enum QueueProcessingType {
        FIFO, LIFO
    }

    /**
     * Always FIFO, so createExecutor builds plain LinkedBlockingQueue task queues.
     */
    private final QueueProcessingType mTasksProcessingType = QueueProcessingType.FIFO;

    private static HttpPool mInstance;

    private Executor mPostExecutor;
    private Executor mLogExecutor;

    private HttpDownloader mHttpDownloader;

    private HttpFileInfo mHttpFileInfo;

    /**
     * The executor fields are still null during construction, so both pools are created here. The
     * post pool is built first, so its threads are named from pool number 1 and the log pool's
     * from pool number 2.
     */
    private HttpPool() {
        if (mPostExecutor == null) {
            mPostExecutor = createExecutor("haokanpost", mPostThreadPoolSize, mMaxPriority, mTasksProcessingType);
        }
        if (mLogExecutor == null) {
            mLogExecutor = createExecutor("haokanlog", mLogThreadPoolSize, mNormPriority, mTasksProcessingType);
        }
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot build two
     * instances.
     */
    public static synchronized HttpPool getInstance() {

        if (null == mInstance) {
            mInstance = new HttpPool();
        }
        return mInstance;

    }

    /**
     * Uses shutdownNow, which interrupts running tasks and drops queued ones. A later submit on
     * the post pool sees isShutdown and builds a fresh executor.
     */
    public void destroyPool() {
        if (mPostExecutor != null && !((ExecutorService) mPostExecutor).isShutdown()) {
            ((ExecutorService) mPostExecutor).shutdownNow();
        }
    }

    private static Executor createExecutor(String name,
            int threadPoolSize,
            int threadPriority,
            QueueProcessingType tasksProcessingType) {

        boolean lifo = tasksProcessingType == QueueProcessingType.LIFO;
        BlockingQueue<Runnable> taskQueue =
                lifo ? new LIFOLinkedBlockingDeque<Runnable>()
                        : new LinkedBlockingQueue<Runnable>();

        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past threadPoolSize. Extra tasks wait in the queue and are not rejected, and the zero
        // keep-alive has no effect because core threads are not timed out.
        return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS,
                taskQueue,
                new HttpThreadFactory(
                        name,
                        threadPriority));
    }

    private static class HttpThreadFactory implements ThreadFactory {

        /**
         * Static, so it is shared by every factory. Each new pool gets the next number while
         * threadNumber counts threads within one pool, giving names such as
         * haokanpost-pool-1-thread-3.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        private final int threadPriority;

        public HttpThreadFactory(String name, int threadPriority) {
            this.threadPriority = threadPriority;

            SecurityManager s = System.getSecurityManager();
            // With a security manager present, threads join its group; otherwise they join the
            // group of the thread that built the factory.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            namePrefix = name + "-pool-" +
                    poolNumber.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {

            // A stack size of 0 lets the platform use its default stack size.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // Threads inherit daemon status from their creator, so it is cleared explicitly to
            // keep pool threads non-daemon.
            if (t.isDaemon())
                t.setDaemon(false);

            // Post threads get priority 9 and log threads 4, so post work is favoured over logging
            // when the scheduler honours priorities.
            t.setPriority(threadPriority);

            return t;

        }

    }

    /** Deque that hands out the most recently added task first. */
    private static class LIFOLinkedBlockingDeque<T> extends LinkedBlockingDeque<T> {
        private static final long serialVersionUID = -4114786347960826192L;

        @Override
        public boolean offer(T e) {
            // ThreadPoolExecutor queues tasks through offer, so inserting at the head makes the
            // newest task the next one a worker takes.
            return super.offerFirst(e);
        }

        @Override
        public T remove() {
            return super.removeFirst();
        }
    }

    public void submitPost(Context context, String url, ArrayList<NameValuePair> params,
            HttpCallback callback, String tag) {
        // Only the check-and-recreate step is locked here; building and queuing the runnable
        // happens outside the lock.
        synchronized (this) {
            if (mPostExecutor == null || ((ExecutorService) mPostExecutor).isShutdown()) {
                mPostExecutor = createExecutor("haokanpost",
                        mPostThreadPoolSize, mMaxPriority, mTasksProcessingType);
            }
        }

        if (context == null)
        {
            // A null context is replaced with the application context obtained from
            // BaseApplication.get().
            context = BaseApplication.get();
        }

        postIndex++;
        for (NameValuePair curValue : params) {
        }

        HttpRunnable runnable = new HttpRunnable(context);
        runnable.makePostRunnable(url, params, callback, tag);
        mPostExecutor.execute(runnable);
    }

    public void submitPost(Context context, String url, ArrayList<NameValuePair> params,
            HttpCallback callback) {
        // Passes false, so the runnable is built with mode 0 in the boolean overload.
        submitPost(context, url, params, callback, false);

    }

    public synchronized void submitPost(Context context, String url, ArrayList<NameValuePair> params,
            HttpCallback callback, boolean useOkHttp) {
        if (mPostExecutor == null || ((ExecutorService) mPostExecutor).isShutdown()) {
            mPostExecutor = createExecutor("haokanpost",
                    mPostThreadPoolSize, mMaxPriority, mTasksProcessingType);
        }

        if (context == null)
        {
            context = BaseApplication.get();
        }

        postIndex++;
        for (NameValuePair curValue : params) {
        }

        HttpRunnable runnable = new HttpRunnable(context);
        // The boolean is turned into an int mode of 1 or 0 for makePostRunnable.
        runnable.makePostRunnable(url, params, callback, useOkHttp ? 1 : 0);
        mPostExecutor.execute(runnable);
    }

    public void submitGet(Context context, String url, HttpCallback callback) {
        // Defaults isGet to false.
        submitGet(context, url, callback, false);
    }

    public synchronized void submitGet(Context context, String url, HttpCallback callback, boolean isGet) {
        if (mPostExecutor == null || ((ExecutorService) mPostExecutor).isShutdown()) {
            mPostExecutor = createExecutor("haokanpost",
                    mPostThreadPoolSize, mMaxPriority, mTasksProcessingType);
        }

        HttpRunnable runnable = new HttpRunnable(context);
        // Passes null params, so the request carries no body pairs.
        runnable.makePostRunnable(url, null, callback, isGet);
        mPostExecutor.execute(runnable);
    }

    public void submitLog(Context context, String url, ArrayList<NameValuePair> params,
            LogCallback callback) {
        // Unlike the other submit methods, this check is not made under the instance lock.
        if (mLogExecutor == null || ((ExecutorService) mLogExecutor).isShutdown()) {
            mLogExecutor = createExecutor("haokanlog",
                    mLogThreadPoolSize, mNormPriority, mTasksProcessingType);
        }
        HttpRunnable runnable = new HttpRunnable(context);
        runnable.makeLogRunnable(url, params, callback);
        mLogExecutor.execute(runnable);
    }

    public synchronized void submitDown(Context context, String url, String savePath, String fileName,
            DownCallback callback) {
        if (mPostExecutor == null || ((ExecutorService) mPostExecutor).isShutdown()) {
            mPostExecutor = createExecutor("haokanpost",
                    mPostThreadPoolSize, mMaxPriority, mTasksProcessingType);
        }

        HttpRunnable runnable = new HttpRunnable(context);
        // One downloader is created with the first caller's context and then shared by every later
        // download. That is why cancelDownload can reach it.
        if (mHttpDownloader == null) {
            mHttpDownloader = new HttpDownloader(context);
        }

        runnable.makeDownRunnable(url, savePath, fileName, callback, mHttpDownloader);
        mPostExecutor.execute(runnable);
    }

    public synchronized void submitHttpFileInfo(Context context, String listFileName, String saveDir, String data, DownCallback callback) {
        if (mPostExecutor == null || ((ExecutorService) mPostExecutor).isShutdown()) {
            mPostExecutor = createExecutor("haokanpost",
                    mPostThreadPoolSize, mMaxPriority, mTasksProcessingType);
        }

        HttpRunnable runnable = new HttpRunnable(context);
        // One HttpFileInfo is created lazily and reused by all later file-info tasks, in the same
        // way as the downloader.
        if (mHttpFileInfo == null) {
            mHttpFileInfo = new HttpFileInfo(context);
        }

        runnable.makeHttpFileInfoRunnable(listFileName, saveDir, data, callback, mHttpFileInfo);
        mPostExecutor.execute(runnable);
    }

    /**
     * Does nothing if no download has been submitted yet, since the downloader is created by
     * submitDown.
     */
    public void cancelDownload() {
        if (mHttpDownloader != null) {
            mHttpDownloader.cancel();
        }
    }

    /**
     * 将指定字符串转换成post头
     * @param keyValue String
     * @return ArrayList<NameValuePair>
     */
    public static ArrayList<NameValuePair> makePostParams(String keyValue) {
        // The whole string becomes the key with an empty value, so makePostParams("a=1") gives one
        // pair with name "a=1" and value "".
        return makePostParams(keyValue, null);
    }

    /**
     * 将指定字符串转换成post头
     * @param key String
     * @param value String
     * @return ArrayList<NameValuePair>
     */
    public static ArrayList<NameValuePair> makePostParams(String key, String value) {
        ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
        // An empty or null key yields an empty list instead of a pair with a blank name.
        if (TextUtils.isEmpty(key)) {
            return postParams;
        }
        if (TextUtils.isEmpty(value)) {
            // A null or empty value becomes "", so makePostParams("k", null) returns the single
            // pair k="".
            value = "";
        }
        postParams.add(new BasicNameValuePair(key, value));
        return postParams;
    }

    public static ArrayList<NameValuePair> makePostParams(HashMap<String, String> param) {
        ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();
        // Pairs come out in HashMap iteration order, not insertion order. The map must not be
        // null.
        Iterator<Map.Entry<String, String>> iter = param.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String key = entry.getKey();
            String val = entry.getValue();
            // Entries with a null or empty key are dropped, and null or empty values are sent as
            // "", as in the two-string overload.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (TextUtils.isEmpty(val)) {
                val = "";
            }
            postParams.add(new BasicNameValuePair(key, val));
        }
        return postParams;
    }
}
