/*
 * Stand-in for the Cocos2d-x JavaScript bridge (org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge).
 * No script engine runs here, so a script handed in is evaluated by nothing.
 */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {

    /** Returns 0: nothing was evaluated. */
    public static int evalString(String value) {
        return 0;
    }
}
