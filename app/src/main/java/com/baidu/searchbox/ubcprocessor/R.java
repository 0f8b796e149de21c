package com.baidu.searchbox.ubcprocessor;

public final class R {
    private R() {
    }

    public static final class raw {
        public static final int tnconfig = 2131623945;

        private raw() {
        }
    }

    public static final class string {
        public static final int activity_not_found = 2131689541;
        public static final int app_name = 2131689816;

        private string() {
        }
    }
}
