package com.baidu.hao123.framework.manager;

/**
 * Holds the name of the app's current theme. The app has one theme, THEME_DEFAULT.
 */
public class ThemeManager {
    public static final String THEME_DEFAULT = "default";

    private static final ThemeManager sInstance = new ThemeManager();

    private String mTheme = THEME_DEFAULT;

    public static ThemeManager get() {
        return sInstance;
    }

    public String getTheme() {
        return mTheme;
    }
}
