/*
 * Reports the outcome of an image upload: the uploaded URL, or a failure.
 */
package com.baidu.yiju.service.game;

public interface UploadImgCallback {
    void onSuccess(String url);
    void onFailed();
}
