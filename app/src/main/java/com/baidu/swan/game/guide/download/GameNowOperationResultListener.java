/*
 * Adapts an OnResultListener callback to a GameNowDownloadDelegation: each result's function type,
 * result string and status are copied into the delegation's result container, and then the
 * delegation is finished.
 */
package com.baidu.swan.game.guide.download;

import com.baidu.swan.game.guide.listener.OnResultListener;
import com.baidu.swan.game.guide.model.OperateResult;

public class GameNowOperationResultListener implements OnResultListener {
    GameNowDownloadDelegation mDelegation;

    public GameNowOperationResultListener(GameNowDownloadDelegation delegation) {
        this.mDelegation = delegation;
    }

    @Override
    public void onResult(OperateResult result) {
        setResult(result);
    }

    private void setResult(OperateResult result) {
        // Clearing first stops keys from an earlier result from surviving; a null result finishes
        // with an empty container.
        mDelegation.result.clear();
        if (result != null) {
            mDelegation.result
                    .putString("functionType", result.getFunctionType());
            mDelegation.result
                    .putString("resultData", result.getResult());
            mDelegation.result
                    .putInt("resultStatus", result.getStatus());
        }
        // Runs whether or not a result arrived, so the delegation finishes exactly once per
        // callback.
        mDelegation.finish();
    }
}
