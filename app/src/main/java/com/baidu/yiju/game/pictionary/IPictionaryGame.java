package com.baidu.yiju.game.pictionary;

import android.content.Context;

import org.json.JSONObject;

/**
 * 你画我猜  对外的接口
 */
public interface IPictionaryGame {

    /**
     * 启动游戏
     */
    void start(Context context,JSONObject data);

    /**
     * 结束游戏
     */
    void kill(Context context,JSONObject data);

}
