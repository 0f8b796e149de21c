package com.baidu.hao123.framework;

/**
 * Build settings of the app that the framework reads; the app subclasses it.
 */
public class BaseConfigure {

    /**
     * Whether this is a debug build; false unless the app says otherwise.
     */
    public boolean getIsDebug() {
        return false;
    }
}
