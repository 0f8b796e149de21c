package com.baidu.yiju.game.killer.ifce;

import android.content.Context;

import org.json.JSONObject;

/**
 * 狼人杀游戏  对外的接口
 */
public interface IKillerGame {

    /**
     * 启动游戏
     */
    void start(Context context,JSONObject data);

    /**
     * 结束游戏
     */
    void kill(Context context,JSONObject data);
}
