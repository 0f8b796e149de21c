/*
 * Carries an integer event code, posted on EventBus once a confirmed password is accepted.
 */
package com.baidu.yiju.app.feature.teenager;

public class PasswordSettingEvents {

    public static final int PASSWORD_CONFIRM_SUCCEED = 2;

    public int event;

    public PasswordSettingEvents(int event) {
        this.event = event;
    }
}
