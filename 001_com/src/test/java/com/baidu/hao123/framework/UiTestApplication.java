package com.baidu.hao123.framework;

/**
 * Application for the UI tests until the app's own Application is in the build.
 */
public class UiTestApplication extends BaseApplication {
    @Override
    public void onAppEnter() {
    }

    @Override
    public void onAppExit() {
    }

    @Override
    public BaseConfigure getBaseConfigure() {
        return new BaseConfigure();
    }
}
