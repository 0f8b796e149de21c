/*
 * onStartCommand reads the update info and the target folder from the intent and queues one
 * download task on a single background thread. Each task stops the service for its own start id
 * when it ends. download sets up the notification channel and one reusable notification builder,
 * and fetch streams the APK to disk while raising the progress bar. A failed fetch deletes the
 * partial file and shows a failure text. A successful fetch shows a completion text and opens the
 * installer through a FileProvider URI.
 */
package com.baidu.rm.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.rm.update.ioc.IUpdateContext;
import com.baidu.yiju.pyramid.UpdateContext_Factory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the new version's APK ("client_info": the ClientUpdateInfo, whose mDownurl is
 * fetched) into the folder "target_path" under a progress notification, then hands the file to
 * the system installer. Requests run one at a time.
 */
public class UpdateService extends Service {

    public static final String EXTRA_CLIENT_INFO = "client_info";
    public static final String EXTRA_TARGET_PATH = "target_path";

    private static final String TAG = "UpdateService";
    /**
     * The same id is used for every notify call, so progress, failure and completion all replace
     * one notification.
     */
    private static final int NOTIFICATION_ID = 0x7570;
    private static final String APK_MIME = "application/vnd.android.package-archive";

    /**
     * Network and file work runs on this thread, in the order the starts arrive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // The intent is null when the system restarts the service, and that case is treated like
        // missing extras.
        final ClientUpdateInfo info = intent == null ? null
                : (ClientUpdateInfo) intent.getSerializableExtra(EXTRA_CLIENT_INFO);
        final String targetPath = intent == null ? null : intent.getStringExtra(EXTRA_TARGET_PATH);
        // A start without info, download URL or target folder is stopped at once and nothing is
        // queued.
        if (info == null || TextUtils.isEmpty(info.mDownurl) || TextUtils.isEmpty(targetPath)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(info, targetPath);
                // stopSelf(startId) stops the service only if no later start has arrived, so
                // queued downloads keep it alive.
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Tasks already queued still run, but no new ones are accepted.
        mExecutor.shutdown();
        super.onDestroy();
    }

    private void download(ClientUpdateInfo info, String targetPath) {
        IUpdateContext updateContext = UpdateContext_Factory.get();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, and a notification posted there needs
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(updateContext.getChannelId(),
                    updateContext.getChannelName(), NotificationManager.IMPORTANCE_LOW));
        }
        // The builder is kept and changed in place, so later updates change only the progress bar
        // and the text.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, updateContext.getChannelId())
                .setSmallIcon(updateContext.getAppIconRes())
                .setContentTitle(getString(updateContext.getAppNameRes()))
                .setContentText("正在下载新版本")
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, false);
        manager.notify(NOTIFICATION_ID, builder.build());

        // Example: version name "2.1.0" gives update_2.1.0.apk, and an empty name gives
        // update_new.apk. A file of the same name is overwritten.
        File apk = new File(targetPath, apkName(info));
        try {
            fetch(info.mDownurl, apk, builder, manager);
        } catch (IOException e) {
            Log.w(TAG, "download " + info.mDownurl, e);
            // The partial file is removed, so the failed download leaves no truncated APK behind.
            apk.delete();
            // setProgress(0, 0, false) hides the bar, and auto-cancel lets a tap dismiss the
            // notification.
            manager.notify(NOTIFICATION_ID, builder.setProgress(0, 0, false)
                    .setContentText("新版本下载失败").setAutoCancel(true).build());
            return;
        }
        manager.notify(NOTIFICATION_ID, builder.setProgress(0, 0, false)
                .setContentText("新版本下载完成").setAutoCancel(true).build());
        // FileProvider throws IllegalArgumentException when no provider has this authority or the
        // file lies outside its configured paths.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".update.fileprovider", apk);
        Intent install = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, APK_MIME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(install);
    }

    private static String apkName(ClientUpdateInfo info) {
        return "update_" + (TextUtils.isEmpty(info.mVername) ? "new" : info.mVername) + ".apk";
    }

    private void fetch(String url, File apk, NotificationCompat.Builder builder, NotificationManager manager)
            throws IOException {
        File dir = apk.getParentFile();
        // Missing parent folders are created, and the download fails if they cannot be.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200 is an IOException, so download shows the failure
            // notification.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength returns -1 when the length is unknown; the percent then stays 0 and
            // the bar does not move.
            long total = connection.getContentLength();
            long done = 0;
            int shown = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Using long keeps done * 100 from overflowing. Example: done 12,345,678 of
                    // 50,000,000 gives 1,234,567,800 / 50,000,000 = 24.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // The notification is posted only when the whole percent rises, which gives at
                    // most 100 updates.
                    if (percent > shown) {
                        shown = percent;
                        manager.notify(NOTIFICATION_ID, builder.setProgress(100, percent, false).build());
                    }
                }
            }
        } finally {
            // The connection is released whether the copy succeeds or throws.
            connection.disconnect();
        }
    }
}
