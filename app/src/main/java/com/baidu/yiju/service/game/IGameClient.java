/*
 * Declares a game connection that connects with a listener, unicasts or broadcasts messages,
 * disconnects and reports its room id.
 */
package com.baidu.yiju.service.game;

public interface IGameClient {

    int GAME_MASTER = 0;
    final static int MAX_RETRY = 3;

    void connect(String gameId, IGameClientListener listener);

    void unicast(int target, String message);

    void broadcast(String message);

    void disconnect();

    String getRoomId();
}
