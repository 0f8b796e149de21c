/*
 * Singleton that reads the display width in pixels through the context stored in AppContext.
 */
package com.baidu.hao123.framework.manager;

import com.baidu.hao123.framework.utils.AppContext;

/**
 * Sizes of the app's display.
 */
public class WindowManager {
    private static final WindowManager sInstance = new WindowManager();

    public static WindowManager get() {
        return sInstance;
    }

    public int getScreenWidth() {
        // AppContext.set must have run first; otherwise get() returns null and this call throws.
        return AppContext.get().getResources().getDisplayMetrics().widthPixels;
    }
}
