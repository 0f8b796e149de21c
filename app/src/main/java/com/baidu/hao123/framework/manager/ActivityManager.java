package com.baidu.hao123.framework.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the framework's screens: each one is added when it is created and removed when it is
 * destroyed, so the last one is the screen on top and the first one the screen at the bottom.
 */
public class ActivityManager {
    private static final ActivityManager sInstance = new ActivityManager();

    private final List<IContext> mStack = new ArrayList<>();

    public static ActivityManager get() {
        return sInstance;
    }

    public synchronized void add(IContext context) {
        mStack.remove(context);
        mStack.add(context);
    }

    public synchronized void remove(IContext context) {
        mStack.remove(context);
    }

    /**
     * The screen on top, or null when there is none.
     */
    public synchronized IContext currentActivity() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
    }

    /**
     * The screen at the bottom, or null when there is none.
     */
    public synchronized IContext bottomActivity() {
        return mStack.isEmpty() ? null : mStack.get(0);
    }

    /**
     * Finishes every screen of the stack, top first.
     */
    public void finishAll() {
        List<IContext> screens;
        synchronized (this) {
            screens = new ArrayList<>(mStack);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i) instanceof Activity) {
                ((Activity) screens.get(i)).finish();
            }
        }
    }
}
