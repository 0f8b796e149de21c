/*
 * Declares the game service, looked up through SERVICE_REFERENCE in the yiju namespace. It creates
 * game clients from two URIs, opens schemes, uploads images with a callback and shows toasts.
 */
package com.baidu.yiju.service.game;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.pyramid.runtime.service.ServiceReference;

public interface IGameService {
    String NAME = "game";
    String NAMESPACE = "yiju";
    ServiceReference SERVICE_REFERENCE = new ServiceReference(NAMESPACE, NAME);
    String YALOG_ID = "1";
    IGameClient newGameClient(Uri socketUri, Uri uri);

    boolean handleScheme(Context context, String scheme, Bundle extra);

    String uploadImg(String roundId,String questionId, String roomId,String filePath, UploadImgCallback callback);

    void showToast(String msg);
}
