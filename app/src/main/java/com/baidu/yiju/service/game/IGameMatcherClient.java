/*
 * Requests a match with a bduss value and answers through IMatchCallback.
 */
package com.baidu.yiju.service.game;

public interface IGameMatcherClient {

    void match(String bduss, IMatchCallback callback);

}
