package com.baidu.android.imsdk.group;

/**
 * Stands in for the IM SDK's result callback with a value (main thread); resultCode 0 is success.
 */
public interface BIMValueCallBack<T> {
    void onResult(int resultCode, String resultMsg, T result);
}
