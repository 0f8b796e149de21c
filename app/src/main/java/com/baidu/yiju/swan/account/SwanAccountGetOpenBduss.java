/*
 * Base callback for getOpenBduss that gives empty onStart, onFailure and onFinish bodies, so
 * subclasses must implement only the success handling.
 */
package com.baidu.yiju.swan.account;

import com.baidu.sapi2.callback.GetOpenBdussCallback;
import com.baidu.sapi2.result.OpenBdussResult;

/**
 * 获取openBduss用到的回调接口类
 *
 */
public abstract class SwanAccountGetOpenBduss extends GetOpenBdussCallback {
    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(OpenBdussResult response) {
    }

    @Override
    public void onFinish() {
    }
}
