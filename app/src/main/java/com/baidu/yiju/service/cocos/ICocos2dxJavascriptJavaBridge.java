/*
 * Evaluates a script string; KillerActivity uses it to send calls to the AndriodToCocos2dx object.
 */
package com.baidu.yiju.service.cocos;

public interface ICocos2dxJavascriptJavaBridge {

    int evalString(String value);
}
