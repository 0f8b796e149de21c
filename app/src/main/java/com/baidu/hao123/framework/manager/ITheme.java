package com.baidu.hao123.framework.manager;

/**
 * A view or screen that follows the app's theme (see ThemeManager).
 */
public interface ITheme {

    /**
     * Applies the named theme to this object's own views.
     */
    void onApplyTheme(String theme);

    /**
     * Called when the current theme is set or changes.
     */
    void onChangeTheme(String theme);
}
