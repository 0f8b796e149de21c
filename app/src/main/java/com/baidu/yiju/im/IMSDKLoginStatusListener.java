/*
 * Forwards Passport login and logout events to IMSDKStateMachine, and on logout also calls
 * UserInfoManager.clear().
 */
package com.baidu.yiju.im;

import com.baidu.rm.pass.ioc.ILoginStatusListener;

/*
 * 监听Passport SDK登陆/退出登陆的消息。
 */
public class IMSDKLoginStatusListener implements ILoginStatusListener {


    @Override
    public void onLogin() {
        IMSDKStateMachine.INSTANCE.notifyLoginStatusChanged();
    }

    @Override
    public void onLogout() {
        IMSDKStateMachine.INSTANCE.notifyLoginStatusChanged();
        UserInfoManager.INSTANCE.clear();
    }
}
