package com.baidu.yiju.game;

import android.content.Context;

import org.json.JSONObject;

/**
 * CocosGame  并且是Cocos游戏  对外的接口
 */
public interface ICocosGame {

    /**
     * 启动游戏
     * @param roomId  房间标识
     */
    void start(Context context,String roomId, JSONObject data);

    /**
     * 结束游戏
     */
    void kill(Context context,JSONObject data);
}
