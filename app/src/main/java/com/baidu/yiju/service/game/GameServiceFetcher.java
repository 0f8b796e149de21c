/*
 * Builds the game service as an anonymous implementation that creates GameClient instances, opens
 * schemes through SchemeBuilder, shows toasts and uploads images. An image upload takes two steps.
 * SimpleBosUploadManager first uploads the file. On success, PaintingSaveModel records the
 * resulting URL together with the round, question and room ids, and only then does the caller's
 * UploadImgCallback receive onSuccess. A failure at either step reaches the caller as onFailed.
 */
package com.baidu.yiju.service.game;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.pyramid.runtime.service.CachedServiceFetcher;
import com.baidu.pyramid.runtime.service.ServiceNotFoundException;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.bos.BosUploadError;
import com.baidu.yiju.bos.PaintingSaveModel;
import com.baidu.yiju.bos.SimpleBosUploadManager;
import com.baidu.yiju.bos.UploadFileTask;
import com.baidu.yiju.bos.UploadImageTask;
import com.baidu.yiju.utils.Md5Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GameServiceFetcher extends CachedServiceFetcher<IGameService> {

    @Override
    protected IGameService createService() throws ServiceNotFoundException {
        return new IGameService() {
            @Override
            public IGameClient newGameClient(Uri socketUri, Uri uri) {
                return new GameClient(socketUri, uri);
            }

            @Override
            public boolean handleScheme(Context context, String scheme, Bundle extra) {
                return new SchemeBuilder(scheme)
                        .extra(extra)
                        .go(context);
            }

            @Override
            public String uploadImg(final String roundId,final String questionId, final String roomId,String filePath, final UploadImgCallback callback) {
                final List<Pair<String, String>> extraParams = new LinkedList<Pair<String, String>>();
                // Names the uploaded object by the value of Md5Util.getMd5 for the path, with a
                // .jpg suffix appended.
                extraParams.add(Pair.create("key", Md5Util.getMd5(filePath) + ".jpg"));
                List<UploadFileTask> uploadFileTasks = new ArrayList<UploadFileTask>();
                uploadFileTasks.add(new UploadImageTask(filePath));
                // Starts a single image task with the path argument upload/bossts; the callback
                // below is registered on the same manager instance returned by getInstance.
                SimpleBosUploadManager.getInstance().startAll(uploadFileTasks, "upload/bossts", extraParams);
                SimpleBosUploadManager.getInstance().setUploadCallback(new SimpleBosUploadManager.UploadCallback() {
                    // Start and progress events are ignored, so only the final outcomes reach the
                    // caller.
                    @Override
                    public void onStart(UploadFileTask task) {

                    }

                    @Override
                    public void onProgress(UploadFileTask task, int progress) {

                    }

                    @Override
                    public void onSuccess(UploadFileTask task) {
                        // The URL is saved with the round, question and room ids before the caller
                        // is told. A failed save is reported as onFailed even though the file
                        // upload itself succeeded.
                        new PaintingSaveModel().loadUserInfo(task.getUrl(),roundId,questionId+"",roomId+"",new PaintingSaveModel.PaintingSaveCallback() {
                            @Override
                            public void onSuccess(String value) {
                                callback.onSuccess(task.getUrl());
                            }

                            @Override
                            public void onFailed() {
                                callback.onFailed();
                            }
                        });

                    }

                    @Override
                    public void onFailed(UploadFileTask task) {
                        callback.onFailed();
                    }

                    // Manager-level errors carry a key rather than a task, and they reach the
                    // caller the same way as a task failure.
                    @Override
                    public void onError(int key, BosUploadError error) {
                        callback.onFailed();
                    }
                });

                // Always returns null; the uploaded URL is delivered only through the callback.
                return null;
            }

            @Override
            public void showToast(String msg) {
                MToast.showToastMessage(msg);
            }
        };
    }
}
