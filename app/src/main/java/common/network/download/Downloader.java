/*
 * Keeps download tasks keyed by task name and runs start, pause and delete on one named scheduler
 * thread, so those map changes and task calls happen one at a time in the order they were
 * submitted. Each task is wrapped in a RealTask that shares the download directory, the scheduler
 * executor and a listener manager. init(Context) must run before getInstance returns anything but
 * null. clearCompleted instead runs on the calling thread and deletes directory entries that have
 * neither a live task nor a config file.
 */
package common.network.download;

import android.content.Context;

import common.network.dispatcher.Channels;
import common.network.download.task.Config;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 下载管理器
 */
public class Downloader {

    /**
     * Null until init runs, and each call to init replaces it with a fresh manager.
     */
    private static Downloader sInstance;

    private File mDownloadDir;
    /**
     * Written on the scheduler thread but read by clearCompleted on the caller's thread, hence the
     * concurrent map.
     */
    private Map<String, RealTask> mTasks = new ConcurrentHashMap<>();
    private ListenerManager mListenerManager = new ListenerManager();

    /**
     * With a single thread, a pause submitted after a start always runs after it; the same
     * executor is also handed to every RealTask.
     */
    private ExecutorService mSchedulerExecutor = Executors.newSingleThreadExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "Downloader-Scheduler");
                }
            }
    );

    public static Downloader getInstance() {
        return sInstance;
    }

    public static void init(Context context) {
        // The directory is not created here; getDownloadDir and start create it on demand.
        sInstance = new Downloader(new File(context.getFilesDir(), "downloader"));
    }

    private Downloader(File downloadDir) {
        mDownloadDir = downloadDir;
    }

    /**
     * 获取下载目录
     */
    public String getDownloadDir() {
        if (!mDownloadDir.exists()) {
            mDownloadDir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly.
        return mDownloadDir.getAbsolutePath() + File.separator;
    }

    /**
     * 开始任务
     */
    public void start(final Task task, final TaskListener listener) {
        mSchedulerExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (!mDownloadDir.exists()) {
                    mDownloadDir.mkdirs();
                }
                // A task whose name is already mapped reuses its existing RealTask, so a later
                // Task object with the same name does not replace it; only the listener is passed
                // again.
                if (!mTasks.containsKey(task.getName())) {
                    RealTask realTask = new RealTask(task, mDownloadDir, mSchedulerExecutor,
                            mListenerManager);
                    mTasks.put(task.getName(), realTask);
                }
                mTasks.get(task.getName()).start(listener);
            }
        });
    }

    /**
     * 删除任务
     */
    public void delete(final Task task) {
        mSchedulerExecutor.submit(new Runnable() {
            @Override
            public void run() {
                RealTask realTask = mTasks.get(task.getName());
                if (realTask != null) {
                    realTask.cancel();

                    // After cancelling, the task's OkHttp dispatcher is handed back to the
                    // DL_PIECE channel; pause does not do this.
                    Channels.DL_PIECE.recycleDispatcher(realTask.getOkHttpClient().dispatcher());
                }
                mTasks.remove(task.getName());
            }
        });
    }

    /**
     * 暂停任务
     */
    public void pause(final Task task) {
        mSchedulerExecutor.submit(new Runnable() {
            @Override
            public void run() {
                RealTask realTask = mTasks.get(task.getName());
                if (realTask != null) {
                    // The entry stays in the map, so a later start with the same name resumes this
                    // RealTask.
                    realTask.cancel();
                }
            }
        });
    }

    /**
     * 添加回调
     */
    public void addListener(DownloaderListener listener) {
        mListenerManager.getListeners().add(listener);
    }

    /**
     * 删除回调
     */
    public void removeListener(DownloaderListener listener) {
        mListenerManager.getListeners().remove(listener);
    }

    /**
     * 清除无任务的缓存
     */
    public void clearCompleted() {
        if (!mDownloadDir.exists()) {
            return;
        }
        File[] files = mDownloadDir.listFiles();
        for (File file : files) {
            String taskName = RealTask.getTaskName(file);
            // A file is kept when a task with its derived name is still mapped or its config file
            // exists; otherwise it is deleted.
            if (!mTasks.containsKey(taskName) && !Config.getConfigFile(file).exists()) {
                file.delete();
            }
        }
    }

}
