package com.baidu.yiju.app;

import com.baidu.hao123.framework.BaseConfigure;
import com.baidu.searchbox.config.AppConfig;

/**
 * The app's build settings for the framework: the debug flag set by AppConfig.init in
 * Application.attachBaseContext, and the switch that turns hardware acceleration off.
 */
public class AppConfigure extends BaseConfigure {

    @Override
    public boolean getIsDebug() {
        return AppConfig.isDebug();
    }

    /**
     * [HardwareAcceleration] 是否禁掉系统硬件加速; the app keeps it on.
     */
    public static boolean isHardwareDisable() {
        return false;
    }
}
