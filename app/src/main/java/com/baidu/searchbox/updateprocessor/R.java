package com.baidu.searchbox.updateprocessor;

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
        public static final int time_liveshow_teletext_time_day_before = 2131690717;
        public static final int time_liveshow_teletext_time_hour_before = 2131690718;
        public static final int time_liveshow_teletext_time_min_before = 2131690719;
        public static final int time_liveshow_teletext_time_sec_before = 2131690720;

        private string() {
        }
    }
}
