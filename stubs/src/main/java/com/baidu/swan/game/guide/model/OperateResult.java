// Stand-in for the mini-program engine (swan) result of a game store operation. No engine runs here.
package com.baidu.swan.game.guide.model;

public class OperateResult {

    private final String mFunctionType;
    private final int mStatus;
    private final String mResult;

    public OperateResult(String functionType, int status, String result) {
        mFunctionType = functionType;
        mStatus = status;
        mResult = result;
    }

    public String getFunctionType() {
        return mFunctionType;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getResult() {
        return mResult;
    }
}
