package com.baidu.yiju.cocos.audioroom;

/**
 * Single-method bridge through which Java hands a JavaScript source string over for evaluation.
 */
public interface ICocos2dxJavascriptJavaBridge {

    /**
     * Evaluates the given js code.
     *
     * @param value
     *              The string value of js code.
     */
    int evalString(String value);
}
