package com.baidu.helios;

import android.os.Bundle;

/**
 * Stand-in for the Helios device-id SDK's result callback.
 */
public interface OnGetIdResultCallback<T> {
    void onResult(T id, Bundle extras);

    void onError(int errorCode, Throwable throwable, Bundle extras);
}
