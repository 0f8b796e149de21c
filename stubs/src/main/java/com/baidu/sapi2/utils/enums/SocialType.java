// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    WEIXIN("微信"), QQ_SSO("QQ"), SINA_WEIBO_SSO("微博");

    private final String label;

    SocialType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
