package com.baidu.hao123.framework.activity;

/**
 * 自动适配模式toolbar以及需要染色的view适配
 * <p>
 * 自动适配本Activity需要实现此接口
 */
public interface AutoApplyTint {

    /**
     * 是否状态栏为黑色模式 status bar字体为黑色
     */
    public boolean isStatusBarDarkMode();

    /**
     * 设置适配染色的颜色ID
     *
     * @return 染色颜色ID
     */
    public int setTintColorId();
}
