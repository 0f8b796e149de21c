/*
 * Receives a game client's events: readiness, unicast and broadcast messages, disconnection and
 * failure.
 */
package com.baidu.yiju.service.game;

public interface IGameClientListener {

    void onReady(String name);

    void onUnicast(int fromUid, String message);

    void onBroadcast(String message);

    void onDisconnect(boolean initiative, int uid, String name);

    void onFailure(String message);
}
