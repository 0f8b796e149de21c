/*
 * Downloads an image URL and saves it into the system camera folder so it appears in the gallery,
 * reporting success or failure with a toast. The downloader writes to its own location first. On
 * completion, an IO thread copies the file to the camera folder, deletes the temporary copy and
 * registers the new file with the gallery. Every toast is posted through the view so that it runs
 * on the UI thread.
 */
package com.baidu.yiju.utils;

import android.text.TextUtils;
import android.view.View;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;

import common.executor.ThreadPool;
import common.network.download.Downloader;
import common.network.download.Task;
import common.network.download.TaskListener;

import java.io.File;
import java.io.IOException;

/**
 * 下载图片到默认相册
 */
public class DownloadImageUtil {

    public static void downloadImageToDICM(String imgUrl, final View view) {
        // An empty URL or a null view does nothing and shows no toast.
        if (TextUtils.isEmpty(imgUrl) || view == null) {
            return;
        }
        // Hashing the URL together with the current time gives each download a distinct file name,
        // so saving the same image twice keeps both copies.
        String md5 = com.baidu.haokan.external.share.common.util.Utils.md5(imgUrl + System.currentTimeMillis()); //使用时间戳作为MD5值，避免生成的文件名一样
        final String cameraFolder = FileUtil.getSystemCameraFolder();
        // Without a camera folder the save fails before any download starts.
        if (TextUtils.isEmpty(cameraFolder)) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    MToast.setCustomToastRes(R.layout.view_custom_card_toast, R.id.tv_toast);
                    MToast.showToastMessage(R.string.save_picture_fail);
                }
            });
            return;
        }
        final String mFilePath = cameraFolder + "/" + FileUtil.getImageFileSuffix(md5);
        // The download task and the final path use the same generated file name.
        Task task = new Task(imgUrl, FileUtil.getImageFileSuffix(md5));
        // The downloader is initialised on first use with the view's context.
        if (Downloader.getInstance() == null) {
            Downloader.init(view.getContext());
        }
        Downloader.getInstance().start(task, new TaskListener() {
            @Override
            public void onStart(File file, int threadCount, int blockSize) {

            }

            @Override
            public void onProgress(int finishSize, int totalSize) {

            }

            @Override
            public void onComplete(final File file) {
                // Copying and gallery registration are moved off the completion callback onto the
                // IO pool.
                ThreadPool.io().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The order matters: the downloaded file is deleted only after the
                            // copy succeeds. If the copy throws IOException, deletion and gallery
                            // registration are skipped and a failure toast is shown.
                            FileUtil.copyFile(file.getAbsolutePath(), mFilePath);
                            FileUtil.deleteFile(file.getAbsolutePath());
                            FileUtil.addMediaToGallery(mFilePath);
                            if (view != null) {
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MToast.setCustomToastRes(R.layout.view_custom_card_toast, R.id.tv_toast);
                                        MToast.showToastMessage(R.string.save_webiamge);
                                    }
                                });
                            }
                        } catch (IOException ex) {
                            if (view != null) {
                                view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MToast.setCustomToastRes(R.layout.view_custom_card_toast, R.id.tv_toast);
                                        MToast.showToastMessage(R.string.save_picture_fail);
                                    }
                                });
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Exception ex) {
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            MToast.setCustomToastRes(R.layout.view_custom_card_toast, R.id.tv_toast);
                            MToast.showToastMessage(R.string.save_picture_fail);
                        }
                    });
                }
            }
        });
    }
}
