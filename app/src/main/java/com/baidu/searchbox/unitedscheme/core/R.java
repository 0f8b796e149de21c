package com.baidu.searchbox.unitedscheme.core;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int activity_not_found = 2131689541;
        public static final int app_name = 2131689816;
        public static final int united_scheme_err_message_action_acl_check_fail = 2131690748;
        public static final int united_scheme_err_message_action_allow_close = 2131690749;
        public static final int united_scheme_err_message_action_notfound = 2131690750;
        public static final int united_scheme_err_message_action_sec_check_fail = 2131690751;
        public static final int united_scheme_err_message_module_notfound = 2131690752;
        public static final int united_scheme_err_message_not_support = 2131690753;
        public static final int united_scheme_err_message_ok = 2131690754;
        public static final int united_scheme_err_message_params_parse_fail = 2131690755;
        public static final int united_scheme_err_message_parse_fail = 2131690756;

        private string() {
        }
    }
}
