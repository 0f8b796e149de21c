package com.baidu.yiju.cocos.audioroom;

/**
 * 管理应用所有资源
 */
public final class R {
    private R() {}

    public static final class string {
        public static final int alert_force_update_negative_msg = 2131689810;
        public static final int alert_force_update_positive_msg = 2131689811;
        public static final int alert_msg_force_update = 2131689812;
        public static final int alert_title_force_update = 2131689813;
        public static final int app_name =2131689816;

        private string(){}
    }
}
