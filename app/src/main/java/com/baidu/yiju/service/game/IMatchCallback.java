/*
 * Receives the game id once a match has been found.
 */
package com.baidu.yiju.service.game;

public interface IMatchCallback {

    void onMatched(String gameId);
}
