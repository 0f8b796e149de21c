package com.baidu.yalog.impl;

public final class R {
    private R(){
    }

    public static final class string {
        private string(){}
        /**
         * The application display name.
         */
        public static final int app_name = 2131689816;
    }
}
