/*
 * Saves a web image into the system camera folder when a web page inside WebViewActivity asks for
 * it, and reports the result back to the page through a JS callback. process first rejects calls
 * that do not come from a WebViewActivity, hands the builder to the activity, and asks it whether
 * storage access is granted. It then checks that the imageUrl extra is present and starts an
 * asynchronous download. Completion and failure arrive on Downloader callbacks. The file copy runs
 * on a ThreadPool worker, and every JS callback and toast is pushed back to the UI thread with
 * runOnUiThread.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.haokan.external.share.common.util.Utils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.WebViewActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;
import com.baidu.yiju.utils.FileUtil;

import common.db.ThreadPool;
import common.db.ThreadRunnable;
import common.network.download.Downloader;
import common.network.download.Task;
import common.network.download.TaskListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * saveWebImage的处理
 */
@Schemer(host = "utils", path = "/saveWebImage")
public class SaveFileSchemeMatcher extends AbstractSchemeMatcher {

    /**
     * Reassigned to the calling WebViewActivity on every process call, so it always refers to the
     * activity of the latest request.
     */
    private RwExternalStorageListener mRwExternalStorageListener;

    /**
     * Implemented by WebViewActivity. The scheme builder is handed over before isPermission is
     * asked, so the activity holds the request when it answers.
     */
    public interface RwExternalStorageListener {
        void setSchemeBundle(SchemeBuilder schemeBuilder);

        boolean isPermission();
    }

    @Override
    public boolean process(final Context context, final SchemeBuilder schemeBuilder) {
        // Both conditions are needed, because the code below casts context to WebViewActivity. A
        // non-webview call is answered with code 902 and still counts as handled (true).
        if (!schemeBuilder.isFromWebView() || !(context instanceof WebViewActivity)) {
            handleJsCallback(schemeBuilder, 902, "非webview调用", new JSONObject());
            return true;
        }
        //设置检查权限所需的参数
        WebViewActivity webViewActivity = (WebViewActivity) context;
        mRwExternalStorageListener = webViewActivity;
        mRwExternalStorageListener.setSchemeBundle(schemeBuilder);
        //检查是否有rw权限权限
        if (!mRwExternalStorageListener.isPermission()) {
            // Returns false without any JS callback, so the page hears nothing for this request
            // while permission is missing.
            return false;
        }
        Bundle extraBundle = schemeBuilder.getExtra();
        // A missing extras bundle and an empty imageUrl are treated the same: callback 902 and
        // return true.
        if (extraBundle == null || TextUtils.isEmpty(extraBundle.getString("imageUrl"))) {
            handleJsCallback(schemeBuilder, 902, "参数错误", new JSONObject());
            return true;
        }

        String imageUrl = extraBundle.getString("imageUrl");
        // The file name comes from the MD5 of the URL, so the same URL always maps to the same
        // file name. Saving one image twice targets the same path.
        String uniqueName = Utils.md5(imageUrl);
        final String mFilePath = FileUtil.getSystemCameraFolder() + "/" + FileUtil.getImageFileSuffix(uniqueName);
        Task task = new Task(imageUrl, FileUtil.getImageFileSuffix(uniqueName));
        // The download is asynchronous and process returns true straight away. The page gets its
        // result only from onComplete or onFail.
        Downloader.getInstance().start(task, new TaskListener() {
            @Override
            public void onStart(File dir, int currentSize, int length) {
            }

            @Override
            public void onProgress(int cCurrentSize, int length) {

            }

            @Override
            public void onComplete(final File target) {
                // Copying, deleting the downloaded temp file and registering with the gallery do
                // disk work, so they run on a pool thread named saveH5File rather than the
                // download callback's thread.
                ThreadPool.get().run(new ThreadRunnable() {
                    @Override
                    public void run() {
                        try {
                            FileUtil.copyFile(target.getAbsolutePath(), mFilePath);
                            FileUtil.deleteFile(target.getAbsolutePath());
                            // Runs only after a successful copy, so the gallery is told about a
                            // file that exists at mFilePath.
                            FileUtil.addMediaToGallery(mFilePath);
                            // handleJsCallback and the toast touch the WebView and UI, so they are
                            // posted to the UI thread.
                            webViewActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleJsCallback(schemeBuilder, 0, "成功", new JSONObject());
                                    MToast.showToastMessage(context.getString(R.string.save_webiamge));

                                }
                            });
                        } catch (IOException e) {
                            // Any IOException from copy, delete or gallery registration is
                            // reported to the page as the same 902 code used for a failed
                            // download.
                            e.printStackTrace();
                            webViewActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleJsCallback(schemeBuilder, 902, "下载错误", new JSONObject());
                                }
                            });
                        }
                    }
                }, "saveH5File");
            }

            @Override
            public void onFail(Exception e) {
                // A failed download is reported to the page with code 902 on the UI thread. No
                // file is copied.
                webViewActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleJsCallback(schemeBuilder, 902, "下载错误", new JSONObject());
                    }
                });
            }
        });
        return true;
    }
}
