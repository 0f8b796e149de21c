// Stand-in for the mini-program engine (swan) listener of a game store operation's result. No engine runs here.
package com.baidu.swan.game.guide.listener;

import com.baidu.swan.game.guide.model.OperateResult;

public interface OnResultListener {

    void onResult(OperateResult result);
}
