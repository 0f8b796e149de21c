package com.baidu.yiju.app.callback;

/**
 * Description: NewsTab状态的变化
 */
public interface INewsUpdateCallback {
    /**
     * 消息的数量变化
     *
     * @param count 数量
     */
    void onUpdate(int count);
}
