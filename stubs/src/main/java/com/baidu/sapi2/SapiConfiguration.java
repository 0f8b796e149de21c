// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
// The local account store keeps the context (for its preferences) and the guest-login switch; the
// other settings are kept as given and read by nothing here.
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.Switch;

public class SapiConfiguration {
    public final Context context;
    public final String tpl;
    /** Offers the guest login on the login page when true. */
    public boolean supportGuestAccountLogin;

    private SapiConfiguration(Builder builder) {
        this.context = builder.context;
        this.tpl = builder.tpl;
    }

    public static class SmsLoginConfig {
        public final Switch[] switches;

        public SmsLoginConfig(Switch... switches) {
            this.switches = switches;
        }
    }

    public static class Builder {
        private final Context context;
        private String tpl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setProductLineInfo(String tpl, String appId, String signKey) {
            this.tpl = tpl;
            return this;
        }

        public Builder fastLoginSupport(FastLoginFeature... features) {
            return this;
        }

        public Builder wxAppID(String id) {
            return this;
        }

        public Builder qqAppID(String id) {
            return this;
        }

        public Builder setRuntimeEnvironment(Domain domain) {
            return this;
        }

        public Builder initialShareStrategy(LoginShareStrategy strategy) {
            return this;
        }

        public Builder showRegLink(boolean show) {
            return this;
        }

        public Builder enableShare(boolean enable) {
            return this;
        }

        public Builder smsLoginConfig(SmsLoginConfig config) {
            return this;
        }

        public Builder skin(String skin) {
            return this;
        }

        public Builder setDarkMode(boolean dark) {
            return this;
        }

        public Builder customActionBar(boolean custom) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder setAgreeDangerousProtocol(boolean agree) {
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }
}
