/*
 * Downloads one video into the app's external cache and reports the result to a
 * DownloadVideoListener. downloadVideo first looks for an earlier copy under two possible cache
 * names and calls onSuccess at once if one exists. Otherwise it starts a Downloader task whose
 * callbacks are posted as messages to mHandler, so the listener hears them on the handler's
 * thread. On completion the download is copied to mFilePath, and destroy pauses the task and
 * removes an unfinished file; mFilePath and mIsDownloadSuccess carry state between these steps.
 */
package common.downloadvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.hao123.framework.utils.FileUtils;
import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.haokan.external.share.common.util.Utils;

import common.network.download.Downloader;
import common.network.download.Task;
import common.network.download.TaskListener;
import common.utils.DownloadVideoCacheUtils;

import java.io.File;

public class DownloadVideoManager {
    private DownloadVideoListener mDownloadVideoListener;
    private Context mContext;
    private Task mDownloadTask;
    /**
     * The target path in the cache. downloadVideo sets it, the handler and destroy read it, and
     * getVideoFilePath returns it.
     */
    private String mFilePath;
    /**
     * Set only when the completion message arrives; it stops destroy from deleting a finished
     * file.
     */
    private boolean mIsDownloadSuccess;

    public DownloadVideoManager(Context context, DownloadVideoListener downloadVideoListener) {
        mContext = context;
        mDownloadVideoListener = downloadVideoListener;
    }

    public void downloadVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            if (mDownloadVideoListener != null) {
                mDownloadVideoListener.onFailure();
            }
            return;
        }

        // The first candidate is a name from DownloadVideoCacheUtils.generateUrl; an empty name or
        // a missing external cache directory skips this check.
        String md5UrlCache = DownloadVideoCacheUtils.generateUrl(url);
        if (mContext.getExternalCacheDir() != null && mContext.getExternalCacheDir().exists()
                && !TextUtils.isEmpty(md5UrlCache)) {
            File externalCacheDir = new File(mContext.getExternalCacheDir(), "video/" + md5UrlCache);
            mFilePath = externalCacheDir.getAbsolutePath();
            LogUtils.d("download_path(cache): " + mFilePath);
            boolean fileIsExists = DownloadVideoHelper.fileIsExists(mFilePath);
            if (fileIsExists) {
                if (mDownloadVideoListener != null) {
                    mDownloadVideoListener.onSuccess(mFilePath);
                }
                return;
            }
        }
        // The second candidate hashes the URL without its query string, so a.mp4?t=1 and a.mp4?t=2
        // share one file. When the cache directory exists, this overwrites mFilePath, so a new
        // download targets this name.
        String videoMd5 = Utils.md5(url.split("[?]")[0]);
        if(mContext.getExternalCacheDir() != null && mContext.getExternalCacheDir().exists()) {
            File externalCacheDir = new File(mContext.getExternalCacheDir(), "video/" + DownloadVideoHelper.getFileSuffix(videoMd5));
            mFilePath = externalCacheDir.getAbsolutePath();
            LogUtils.d("download_path: " + mFilePath);
            boolean fileIsExists = DownloadVideoHelper.fileIsExists(mFilePath);
            if (fileIsExists) {
                if (mDownloadVideoListener != null) {
                    mDownloadVideoListener.onSuccess(mFilePath);
                }
                return;
            }
        }

        // The task gets the same hepai file name, and the handler copies the finished file from
        // wherever Downloader reports it to mFilePath.
        mDownloadTask = new Task(url, DownloadVideoHelper.getFileSuffix(videoMd5));
        Downloader.getInstance().start(mDownloadTask, new TaskListener() {
            @Override
            public void onStart(File file, int downloadSize, int size) {
                if (mHandler != null) {
                    Message message = Message.obtain();
                    message.what = HANDLER_START;
                    // The fraction already downloaded when the task starts; 512 of 2048 bytes
                    // gives 0.25. A size of 0 gives Infinity or NaN, because float division does
                    // not throw.
                    message.obj = (downloadSize * 1.0f / size);
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onProgress(int progress, int total) {
                if (mHandler != null) {
                    Message message = Message.obtain();
                    message.what = HANDLER_PROGRESS;
                    message.obj = (progress * 1.0f / total);
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onComplete(File file) {
                if (mHandler != null) {
                    Message message = Message.obtain();
                    message.what = HANDLER_SUCCESS;
                    message.obj = file.getAbsolutePath();
                    mHandler.sendMessage(message);
                }

            }

            @Override
            public void onFail(Exception e) {
                if (mHandler != null) {
                    Message message = Message.obtain();
                    message.what = HANDLER_FAILED;
                    mHandler.sendMessage(message);
                }

            }
        });
    }

    /**
     * Message codes passed from the download callbacks to mHandler.
     */
    private static final int HANDLER_START = 0;
    private static final int HANDLER_PROGRESS = 1;
    private static final int HANDLER_SUCCESS = 2;
    private static final int HANDLER_FAILED = 3;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs this manager,
     * and that thread must have a Looper. Callbacks from the download thread are delivered there.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null || msg.getData() == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_START:
                    if (msg.obj != null) {
                        // A boxed Float from onStart; the listener also receives the target path
                        // and the task.
                        float progress = (Float) msg.obj;
                        if (mDownloadVideoListener != null) {
                            mDownloadVideoListener.onStart(mFilePath, mDownloadTask, progress);
                        }
                    }
                    break;
                case HANDLER_PROGRESS:
                    if (msg.obj != null) {
                        float progress = (Float) msg.obj;
                        if (mDownloadVideoListener != null) {
                            mDownloadVideoListener.onProgress(progress);
                        }
                    }
                    break;
                case HANDLER_SUCCESS:
                    // Set before any file checks, so even a completion that ends in onFailure
                    // stops destroy from deleting mFilePath.
                    mIsDownloadSuccess = true;
                    if (mContext.getExternalCacheDir() != null && mContext.getExternalCacheDir().exists()) {
                        File filePathDir = new File(mContext.getExternalCacheDir(), "video");
                        if (!filePathDir.exists()) {
                            // Only the last folder is created, because its parent, the cache
                            // directory, was checked just above. A null path in the message ends
                            // here with no listener call.
                            filePathDir.mkdir();
                        }
                        if (msg.obj != null) {
                            String filePath = (String) msg.obj;
                            if (DownloadVideoHelper.fileIsExists(filePath)) {
                                // The download is copied to mFilePath and, once the copy is
                                // complete, the downloaded file is deleted, so only the cache copy
                                // remains. Otherwise the downloaded file is reported where it is.
                                File file = new File(filePath);
                                if (FileUtils.copyFile(filePath, mFilePath)) {
                                    FileUtils.delete(file);
                                    if (mDownloadVideoListener != null) {
                                        mDownloadVideoListener.onSuccess(mFilePath);
                                    }
                                } else {
                                    // A failed copy can leave a partial file at mFilePath; it is
                                    // removed so a later downloadVideo does not take it for a
                                    // cached video.
                                    DownloadVideoHelper.deleteFile(mFilePath);
                                    if (mDownloadVideoListener != null) {
                                        mDownloadVideoListener.onSuccess(filePath);
                                    }
                                }
                            } else {
                                if (mDownloadVideoListener != null) {
                                    mDownloadVideoListener.onFailure();
                                }
                            }
                        }
                    } else {
                        // Without an external cache directory there is nowhere to copy, so the
                        // downloaded file is reported where it is.
                        if (msg.obj != null) {
                            String filePath = (String) msg.obj;
                            if (DownloadVideoHelper.fileIsExists(filePath)) {
                                if (mDownloadVideoListener != null) {
                                    mDownloadVideoListener.onSuccess(filePath);
                                }
                            } else {
                                if (mDownloadVideoListener != null) {
                                    mDownloadVideoListener.onFailure();
                                }
                            }

                        }
                    }

                    break;
                case HANDLER_FAILED:
                    // Removes whatever is at mFilePath, which the cache check found absent before
                    // the task started.
                    DownloadVideoHelper.deleteFile(mFilePath);
                    if (mDownloadVideoListener != null) {
                        mDownloadVideoListener.onFailure();
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing if no task was started. The task is paused, not removed, and mFilePath is
     * deleted unless completion was already seen. Messages already queued still reach the
     * listener.
     */
    public void destroy() {
        if (mDownloadTask != null) {
            Downloader.getInstance().pause(mDownloadTask);
            if (!mIsDownloadSuccess) {
                DownloadVideoHelper.deleteFile(mFilePath);
            }
            mDownloadTask = null;
        }
    }

    /**
     * Can be null before downloadVideo sets it, or can name a file that does not exist yet.
     */
    public String getVideoFilePath() {
        return mFilePath;
    }
}
