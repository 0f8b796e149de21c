/*
 * Runs a batch as one job on a single worker thread. Each task goes through the same steps:
 * announce the start, fetch a token, PUT the file, then report success or failure. Every step is
 * wrapped in an Event and posted to the main looper. The callback is looked up only when an event
 * runs, so steps that happen while no callback is set are dropped, not replayed. One lazily built
 * OkHttpClient serves every PUT.
 */
package com.baidu.yiju.bos;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Pair;

import common.network.core.OkHttpClientManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads files to BOS one after another on a worker thread. For each file it asks the app server
 * for an STS token (the api given to startAll), then PUTs the file to the object the token names,
 * signed with the token's keys. The callback hears every step on the main thread.
 */
public class SimpleBosUploadManager {
    /**
     * Built eagerly, so the handler and executor exist for the life of the process, and every
     * caller shares one queue.
     */
    private static final SimpleBosUploadManager sInstance = new SimpleBosUploadManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * With a single thread, tasks run in list order, and a second startAll batch waits until the
     * first is done. A slow token request or PUT holds up every task behind it.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private OkHttpClient mOkHttpClient;
    /**
     * Written from any thread and read on the main thread inside post, so the field is volatile.
     */
    private volatile UploadCallback mUploadCallback;

    public static SimpleBosUploadManager getInstance() {
        return sInstance;
    }

    /**
     * The callback is read when each event is delivered, so one set right after startAll still
     * hears the whole upload.
     */
    public void setUploadCallback(UploadCallback callback) {
        mUploadCallback = callback;
    }

    /**
     * Queues the tasks. extraParams are sent with every token request (e.g. the object key).
     */
    public void startAll(final List<UploadFileTask> tasks, final String stsApi,
                         final List<Pair<String, String>> extraParams) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The index i is the key that onError reports, so it matches the task's position
                // in the caller's list.
                for (int i = 0; i < tasks.size(); i++) {
                    upload(i, tasks.get(i), stsApi, extraParams);
                }
            }
        });
    }

    private void upload(final int index, final UploadFileTask task, String stsApi,
                        List<Pair<String, String>> extraParams) {
        post(new Event() {
            @Override
            public void deliver(UploadCallback callback) {
                callback.onStart(task);
            }
        });
        // Filled in by requestToken when it returns null, then handed to onError.
        final BosUploadError error = new BosUploadError();
        HttpRequestTokenModule.STSInfo stsInfo = new HttpRequestTokenModule()
                .requestToken(error, null, stsApi, extraParams);
        // Without a token the task gets only onError, keyed by position, and no onSuccess or
        // onFailed; the loop then moves on to the next task.
        if (stsInfo == null) {
            post(new Event() {
                @Override
                public void deliver(UploadCallback callback) {
                    callback.onError(index, error);
                }
            });
            return;
        }
        boolean uploaded;
        // Any exception is treated as a failed upload, so later tasks in the batch still run.
        // Examples are a bad URL, a signing error or a network error.
        try {
            uploaded = putObject(task, stsInfo);
        } catch (Exception e) {
            uploaded = false;
        }
        if (uploaded) {
            // Set on the worker thread before the event is posted, so getUrl already returns the
            // address inside onSuccess.
            task.setUrl(stsInfo.url);
            post(new Event() {
                @Override
                public void deliver(UploadCallback callback) {
                    callback.onSuccess(task);
                }
            });
        } else {
            post(new Event() {
                @Override
                public void deliver(UploadCallback callback) {
                    callback.onFailed(task);
                }
            });
        }
    }

    private boolean putObject(final UploadFileTask task, HttpRequestTokenModule.STSInfo stsInfo)
            throws Exception {
        HttpUrl url = HttpUrl.get(stsInfo.url);
        // A new formatter is made on each call, so no instance is shared. The literal Z with the
        // UTC zone and Locale.US gives an ASCII timestamp that matches the x-bce-date header.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = format.format(new Date());
        // The signed text is the method, the encoded path and the date, joined by newlines. For
        // the path /b/a.jpg it is "PUT\n/b/a.jpg\n" plus the date. The Authorization header is the
        // access key, a colon, then that signature.
        Request request = new Request.Builder()
                .url(url)
                .put(new FileBody(task))
                .header("x-bce-date", date)
                .header("x-bce-security-token", stsInfo.token)
                .header("Authorization", stsInfo.ak + ":" + sign(stsInfo.sk,
                        "PUT\n" + url.encodedPath() + "\n" + date))
                .build();
        // Blocks the worker thread until the server answers. A non-2xx status returns false, which
        // leads to onFailed. The response is closed in every case to free the connection.
        Response response = getOkHttpClient().newCall(request).execute();
        try {
            return response.isSuccessful();
        } finally {
            response.close();
        }
    }

    /**
     * HMAC-SHA256 of the request line with the token's secret key, Base64 without line breaks.
     */
    static String sign(String secretKey, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)),
                Base64.NO_WRAP);
    }

    /**
     * Synchronized, so concurrent first calls build only one client.
     */
    private synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            // The storage server is not the app server: no common headers go with the file.
            mOkHttpClient = OkHttpClientManager.newEmptyBuilder().build();
        }
        return mOkHttpClient;
    }

    private void post(final Event event) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                UploadCallback callback = mUploadCallback;
                if (callback != null) {
                    event.deliver(callback);
                }
            }
        });
    }

    /**
     * Each step names its callback method here, while post handles the thread hop and the null
     * check.
     */
    private interface Event {
        void deliver(UploadCallback callback);
    }

    /**
     * Streams the file and reports the share written, in percent, whenever it grows.
     */
    private class FileBody extends RequestBody {
        private final UploadFileTask mTask;
        private final File mFile;

        FileBody(UploadFileTask task) {
            mTask = task;
            mFile = new File(task.getFilePath());
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse(mTask.getContentType());
        }

        @Override
        public long contentLength() {
            // Taken from the file's length on disk; writeTo opens the file and reads it again when
            // the body is sent.
            return mFile.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = mFile.length();
            long written = 0;
            // Starts at -1 so the first chunk always reports, even when it rounds to 0 percent.
            int reported = -1;
            byte[] buffer = new byte[8192];
            InputStream in = new FileInputStream(mFile);
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    written += read;
                    // The long arithmetic keeps written*100 from overflowing an int once more than
                    // about 21.4 million bytes are written. For a total of 20000 bytes, the chunks
                    // at 8192, 16384 and 20000 bytes give 40, 81 and 100.
                    final int progress = total == 0 ? 100 : (int) (written * 100 / total);
                    // An event is posted only when the whole percent changes, not once for every 8
                    // KB chunk.
                    if (progress != reported) {
                        reported = progress;
                        post(new Event() {
                            @Override
                            public void deliver(UploadCallback callback) {
                                callback.onProgress(mTask, progress);
                            }
                        });
                    }
                }
            } finally {
                // Closed even when writing to the sink throws, for example when the connection
                // drops mid-upload.
                in.close();
            }
        }
    }

    /**
     * Every method runs on the main thread. One task gets onStart, then either onError, or any
     * number of onProgress calls followed by onSuccess or onFailed.
     */
    public interface UploadCallback {
        void onStart(UploadFileTask task);

        void onProgress(UploadFileTask task, int progress);

        void onSuccess(UploadFileTask task);

        void onFailed(UploadFileTask task);

        /**
         * The token for the task at this position could not be had; error tells why.
         */
        void onError(int key, BosUploadError error);
    }
}
