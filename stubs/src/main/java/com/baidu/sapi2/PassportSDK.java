// Stand-in for the pass (sign-in) SDK class of the same name. Its pages are the plain pages of
// com.baidu.sapi2.stub.PassPageActivity; what the user enters there is logged in by the local
// account store (com.baidu.sapi2.stub.AccountStore). Face verification, the address book and
// invoices are not offered here and answer "unavailable".
package com.baidu.sapi2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.callback.AccountRealNameCallback;
import com.baidu.sapi2.callback.NormalizeGuestAccountCallback;
import com.baidu.sapi2.callback.OneKeyLoginCallback;
import com.baidu.sapi2.callback.SmsViewLoginCallback;
import com.baidu.sapi2.callback.VerifyUserFaceIDCallback;
import com.baidu.sapi2.callback.WebBindWidgetCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.dto.FaceIDVerifyDTO;
import com.baidu.sapi2.dto.NormalizeGuestAccountDTO;
import com.baidu.sapi2.dto.RealNameDTO;
import com.baidu.sapi2.dto.WebBindWidgetDTO;
import com.baidu.sapi2.dto.WebLoginDTO;
import com.baidu.sapi2.dto.WebSocialLoginDTO;
import com.baidu.sapi2.ecommerce.callback.AddressManageCallback;
import com.baidu.sapi2.ecommerce.callback.InvoiceBuildCallback;
import com.baidu.sapi2.ecommerce.dto.AddressManageDTO;
import com.baidu.sapi2.ecommerce.dto.InvoiceBuildDTO;
import com.baidu.sapi2.ecommerce.result.AddressManageResult;
import com.baidu.sapi2.ecommerce.result.InvoiceBuildResult;
import com.baidu.sapi2.result.AccountCenterResult;
import com.baidu.sapi2.result.AccountRealNameResult;
import com.baidu.sapi2.result.NormalizeGuestAccountResult;
import com.baidu.sapi2.result.OneKeyLoginResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.WebBindWidgetResult;
import com.baidu.sapi2.share.ShareStorage;
import com.baidu.sapi2.shell.listener.WebAuthListener;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sapi2.stub.AccountStore;
import com.baidu.sapi2.stub.PassPageActivity;

import java.util.UUID;

public class PassportSDK {
    private static final PassportSDK INSTANCE = new PassportSDK();
    private static final String CANCELLED = "用户取消";
    private static final String ENTER_PHONE = "请输入正确的手机号";

    public static PassportSDK getInstance() {
        return INSTANCE;
    }

    private static AccountStore store() {
        AccountStore.get().ensureInitialized();
        return AccountStore.get();
    }

    /** The login page: an account (phone number or user name), or the guest login if offered. */
    public void startLogin(Context context, final WebAuthListener listener, WebLoginDTO dto) {
        SapiConfiguration config = store().getConfiguration();
        PassPageActivity.Page page = new PassPageActivity.Page("登录") {
            @Override
            protected String onConfirm(String input, boolean asGuest) {
                // Any non-empty entry, or the guest button, logs in at once with no password or
                // code; the real SDK's login page has the pass servers check the credentials
                // first.
                SapiAccount account;
                if (asGuest) {
                    account = store().loginGuest();
                } else if (TextUtils.isEmpty(input)) {
                    return "请输入手机号或用户名";
                } else if (AccountStore.isPhone(input)) {
                    account = store().login("phone:" + input, AccountStore.maskPhone(input));
                } else {
                    account = store().login("name:" + input, input);
                }
                succeed(listener, account);
                return null;
            }

            @Override
            protected void onCancel() {
                listener.onFailure(webResult(SapiResult.ERROR_CODE_USER_CANCEL, CANCELLED));
            }
        }.input("手机号/用户名", null, false).confirm("登录");
        if (config != null && config.supportGuestAccountLogin) {
            page.guestButton("游客登录");
        }
        PassPageActivity.open(context, page);
    }

    /** WeChat, QQ or Weibo login: the page asks for the nickname the account is known by there. */
    public void loadThirdPartyLogin(final WebAuthListener listener, final WebSocialLoginDTO dto) {
        final String label = dto.socialType.getLabel();
        Context context = dto.context != null ? dto.context : store().getContext();
        PassPageActivity.open(context, new PassPageActivity.Page(label + "授权登录") {
            @Override
            protected String onConfirm(String input, boolean asGuest) {
                if (TextUtils.isEmpty(input)) {
                    return "请输入" + label + "昵称";
                }
                succeed(listener, store().login(dto.socialType.name() + ":" + input, input));
                return null;
            }

            @Override
            protected void onCancel() {
                listener.onFailure(webResult(SapiResult.ERROR_CODE_USER_CANCEL, CANCELLED));
            }
        }.input(label + "昵称", null, false).confirm("授权并登录"));
    }

    /** Logs in the account another app shares; only accounts the store offers are taken. */
    public void invokeV2ShareLogin(Activity activity, WebAuthListener listener, ShareStorage.StorageModel model) {
        if (model == null || !store().isShareModel(model)) {
            listener.onFailure(webResult(SapiResult.ERROR_CODE_UNAVAILABLE, "共享登录不可用"));
            return;
        }
        succeed(listener, store().login("share:" + model.app + ":" + model.displayname, model.displayname));
    }

    /** SMS login for the phone number the user typed; the page lets them check or change it. */
    public void startSmsViewLogin(final SmsViewLoginCallback callback, String mobile) {
        PassPageActivity.open(store().getContext(), new PassPageActivity.Page("短信登录") {
            @Override
            protected String onConfirm(String input, boolean asGuest) {
                if (!AccountStore.isPhone(input)) {
                    return ENTER_PHONE;
                }
                // The number is logged in without any SMS code being sent or checked, which the
                // real SMS login needs before it succeeds.
                store().login("phone:" + input, AccountStore.maskPhone(input));
                callback.onSuccess(webResult(SapiResult.RESULT_CODE_SUCCESS, ""));
                return null;
            }

            @Override
            protected void onCancel() {
                callback.onFailure(webResult(SapiResult.ERROR_CODE_USER_CANCEL, CANCELLED));
            }
        }.input("手机号", mobile, true).confirm("登录"));
    }

    /** Binds a phone number to the current guest account, which then is a normal account. */
    public void startNormalizeGuestAccount(Context context, final NormalizeGuestAccountCallback callback,
                                           NormalizeGuestAccountDTO dto) {
        SapiAccount account = store().getSession();
        if (account == null || !account.isGuestAccount() || !store().isCurrentBduss(dto.bduss)) {
            callback.onFailure((NormalizeGuestAccountResult) new NormalizeGuestAccountResult()
                    .with(SapiResult.ERROR_CODE_BDUSS_EXPIRED, "当前不是游客账号"));
            return;
        }
        PassPageActivity.open(context, new PassPageActivity.Page("绑定手机号") {
            @Override
            protected String onConfirm(String input, boolean asGuest) {
                if (!AccountStore.isPhone(input)) {
                    return ENTER_PHONE;
                }
                if (store().normalizeGuest(input) == null) {
                    callback.onFailure((NormalizeGuestAccountResult) new NormalizeGuestAccountResult()
                            .with(SapiResult.ERROR_CODE_BDUSS_EXPIRED, "当前不是游客账号"));
                } else {
                    callback.onSuccess(new NormalizeGuestAccountResult());
                }
                return null;
            }

            @Override
            protected void onCancel() {
                callback.onFailure((NormalizeGuestAccountResult) new NormalizeGuestAccountResult()
                        .with(SapiResult.ERROR_CODE_USER_CANCEL, CANCELLED));
            }
        }.message("游客账号需绑定手机号后使用").input("手机号", null, true).confirm("绑定"));
    }

    /** The account page: shows the account; result -10001 when the BDUSS is not the session's. */
    public void loadAccountCenter(final AccountCenterCallback callback, AccountCenterDTO dto) {
        SapiAccount account = store().getSession();
        if (!store().isCurrentBduss(dto.bduss)) {
            callback.onFinish((AccountCenterResult) new AccountCenterResult()
                    .with(SapiResult.ERROR_CODE_BDUSS_EXPIRED, SapiAccountService.LOGIN_EXPIRED));
            return;
        }
        StringBuilder info = new StringBuilder("昵称：").append(account.displayname).append("\nUID：").append(account.uid);
        String phone = store().getFlag(account.uid, "phone");
        if (phone != null && !dto.paramsList.contains(AccountCenterDTO.HIDE_PERSONAL_DATA)) {
            info.append("\n手机号：").append(AccountStore.maskPhone(phone));
        }
        PassPageActivity.open(store().getContext(), new PassPageActivity.Page("账号管理") {
            @Override
            protected String onConfirm(String input, boolean asGuest) {
                callback.onFinish(new AccountCenterResult());
                return null;
            }

            @Override
            protected void onCancel() {
                callback.onFinish(new AccountCenterResult());
            }
        }.message(info.toString()).confirm("完成"));
    }

    /** Binds (or changes) the phone number of the current account. */
    public void loadBindWidget(final WebBindWidgetCallback callback, WebBindWidgetDTO dto) {
        final SapiAccount account = store().getSession();
        if (!store().isCurrentBduss(dto.bduss)) {
            callback.onFinish((WebBindWidgetResult) new WebBindWidgetResult()
                    .with(SapiResult.ERROR_CODE_BDUSS_EXPIRED, SapiAccountService.LOGIN_EXPIRED));
            return;
        }
        PassPageActivity.open(store().getContext(), new PassPageActivity.Page("绑定手机号") {
            @Override
            protected String onConfirm(String input, boolean asGuest) {
                if (!AccountStore.isPhone(input)) {
                    return ENTER_PHONE;
                }
                store().setFlag(account.uid, "phone", input);
                callback.onFinish(new WebBindWidgetResult());
                return null;
            }

            @Override
            protected void onCancel() {
                callback.onFinish((WebBindWidgetResult) new WebBindWidgetResult()
                        .with(SapiResult.ERROR_CODE_USER_CANCEL, CANCELLED));
            }
        }.input("手机号", store().getFlag(account.uid, "phone"), true).confirm("绑定"));
    }

    /** The real-name page: the user enters their real name and the account counts as checked. */
    public void loadAccountRealName(Context context, final AccountRealNameCallback callback, final RealNameDTO dto) {
        final SapiAccount account = store().getSession();
        if (!store().isCurrentBduss(dto.bduss)) {
            callback.onFinish((AccountRealNameResult) new AccountRealNameResult()
                    .with(SapiResult.ERROR_CODE_BDUSS_EXPIRED, SapiAccountService.LOGIN_EXPIRED));
            return;
        }
        PassPageActivity.open(context, new PassPageActivity.Page("实名认证") {
            @Override
            protected String onConfirm(String input, boolean asGuest) {
                if (TextUtils.isEmpty(input)) {
                    return "请输入真实姓名";
                }
                // Any non-empty name marks the account as verified at both levels, with no
                // identity check such as the real real-name service makes.
                store().setFlag(account.uid, "realname", "1");
                AccountRealNameResult result = new AccountRealNameResult();
                result.juniorRealNameSuc = true;
                result.seniorRealNameSuc = true;
                if (dto.needCbKey) {
                    result.callbackkey = UUID.randomUUID().toString();
                }
                callback.onFinish(result);
                return null;
            }

            @Override
            protected void onCancel() {
                callback.onFinish((AccountRealNameResult) new AccountRealNameResult()
                        .with(SapiResult.ERROR_CODE_USER_CANCEL, CANCELLED));
            }
        }.input("真实姓名", null, false).confirm("认证"));
    }

    /** Whether one-key login can be offered, with the number it would log in. */
    public void getOneKeyLoginIsAvailable(OneKeyLoginCallback callback) {
        String phone = store().getOneKeyPhone();
        if (phone == null) {
            callback.onFail((OneKeyLoginResult) new OneKeyLoginResult()
                    .with(SapiResult.ERROR_CODE_UNAVAILABLE, "一键登录不可用"));
            return;
        }
        callback.onSuccess(oneKeyResult(phone));
    }

    /** One-key login of the operator's number; leaving the page is reported as onGuideProcess. */
    public void loadOneKeyLogin(Activity activity, String sign, final OneKeyLoginCallback callback) {
        final String phone = store().getOneKeyPhone();
        if (phone == null) {
            callback.onFail((OneKeyLoginResult) new OneKeyLoginResult()
                    .with(SapiResult.ERROR_CODE_UNAVAILABLE, "一键登录不可用"));
            return;
        }
        PassPageActivity.open(activity, new PassPageActivity.Page("本机号码一键登录") {
            @Override
            protected String onConfirm(String input, boolean asGuest) {
                // The stored number is logged in on a tap, with none of the mobile operator check
                // that the real one-key login makes.
                store().login("phone:" + phone, AccountStore.maskPhone(phone));
                callback.onSuccess(oneKeyResult(phone));
                return null;
            }

            @Override
            protected void onCancel() {
                callback.onGuideProcess((OneKeyLoginResult) oneKeyResult(phone)
                        .with(SapiResult.ERROR_CODE_USER_CANCEL, CANCELLED));
            }
        }.message(AccountStore.maskPhone(phone)).confirm("一键登录"));
    }

    public void verifyUserFaceId(Activity activity, VerifyUserFaceIDCallback callback, FaceIDVerifyDTO dto) {
        callback.onFailure(new SapiResult().with(SapiResult.ERROR_CODE_UNAVAILABLE, "人脸验证不可用"));
    }

    public void loadAddressManage(Context context, AddressManageDTO dto, AddressManageCallback callback) {
        callback.onFinish((AddressManageResult) new AddressManageResult()
                .with(SapiResult.ERROR_CODE_UNAVAILABLE, "收货地址不可用"));
    }

    public void loadInvoiceBuild(Context context, InvoiceBuildDTO dto, InvoiceBuildCallback callback) {
        callback.onFinish((InvoiceBuildResult) new InvoiceBuildResult()
                .with(SapiResult.ERROR_CODE_UNAVAILABLE, "发票不可用"));
    }

    private static OneKeyLoginResult oneKeyResult(String phone) {
        OneKeyLoginResult result = new OneKeyLoginResult();
        result.encryptPhoneNum = AccountStore.maskPhone(phone);
        result.operator = store().getOneKeyOperator();
        return result;
    }

    private static void succeed(WebAuthListener listener, SapiAccount account) {
        listener.beforeSuccess(account);
        listener.onSuccess(webResult(SapiResult.RESULT_CODE_SUCCESS, ""));
    }

    private static WebAuthResult webResult(int code, String msg) {
        return (WebAuthResult) new WebAuthResult().with(code, msg);
    }
}
