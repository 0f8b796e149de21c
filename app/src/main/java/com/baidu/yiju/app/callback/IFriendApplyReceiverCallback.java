/*
 * No-argument callback contract that carries no data about what was received.
 */
package com.baidu.yiju.app.callback;

/**
 * Description: 好友申请回调
 */
public interface IFriendApplyReceiverCallback {
    void onReceiver();
}
