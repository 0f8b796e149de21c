package com.baidu.hao123.framework.activity;

import android.view.View;

/**
 * 自主适配模式toolbar以及需要染色的view适配
 * <p>
 * 自主实现染色的Activity需实现此接口
 */
public interface SelfApplyTint {

    /**
     * 设置染色View(toolbar等)
     *
     * @param view View
     */
    public void setApplyTintView(View view);
    
    /**
     * 设置状态栏颜色模式
     * @param isDarkMode 是否为黑色——true为黑色
     */
    public void setStatusBarDarkMode(boolean isDarkMode);
}
