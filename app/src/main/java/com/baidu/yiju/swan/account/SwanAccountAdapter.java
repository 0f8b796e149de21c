/*
 * Bridges the mini-program account interface to the passport SDK and the app's own login code.
 * Login-state, token, user-info and zid queries are answered from SapiProxy, SapiAccountManager
 * and app caches, while face verification, real-name certification, address and invoice selection,
 * SMS login and one-key login are started through PassportSDK, and their results are translated
 * into the runtime's callbacks. Guest accounts count as logged out, and login() upgrades them in
 * place. Login changes arrive through onLogin and onLogout, which fan out to a static listener
 * list filled by registerLoginStatusListener in the main process; onLogout also blanks the cached
 * account strings.
 */
package com.baidu.yiju.swan.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.rm.pass.LoginProxy;
import com.baidu.rm.pass.OneKeyLogin;
import com.baidu.rm.pass.SapiProxy;
import com.baidu.rm.pass.ioc.ILoginStatusListener;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.AccountRealNameCallback;
import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.callback.NormalizeGuestAccountCallback;
import com.baidu.sapi2.callback.OneKeyLoginCallback;
import com.baidu.sapi2.callback.SmsViewLoginCallback;
import com.baidu.sapi2.callback.VerifyUserFaceIDCallback;
import com.baidu.sapi2.dto.FaceIDVerifyDTO;
import com.baidu.sapi2.dto.GetOpenBdussDTO;
import com.baidu.sapi2.dto.RealNameDTO;
import com.baidu.sapi2.ecommerce.callback.AddressManageCallback;
import com.baidu.sapi2.ecommerce.callback.InvoiceBuildCallback;
import com.baidu.sapi2.ecommerce.dto.AddressManageDTO;
import com.baidu.sapi2.ecommerce.dto.InvoiceBuildDTO;
import com.baidu.sapi2.ecommerce.result.AddressManageResult;
import com.baidu.sapi2.ecommerce.result.InvoiceBuildResult;
import com.baidu.sapi2.result.AccountRealNameResult;
import com.baidu.sapi2.result.GetTplStokenResult;
import com.baidu.sapi2.result.NormalizeGuestAccountResult;
import com.baidu.sapi2.result.OneKeyLoginResult;
import com.baidu.sapi2.result.OpenBdussResult;
import com.baidu.sapi2.result.RealNameFaceIDResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.sapi2.result.UnRealNameFaceIDResult;
import com.baidu.sapi2.shell.result.WebAuthResult;
import com.baidu.sofire.ac.FH;
import com.baidu.swan.apps.account.OnSwanAppLoginResultListener;
import com.baidu.swan.apps.account.SwanAppAccountStatusChangedListener;
import com.baidu.swan.apps.res.widget.dialog.BaseDialog;
import com.baidu.swan.apps.res.widget.dialog.SwanAppAlertDialog;
import com.baidu.swan.apps.storage.sp.SwanAppSpHelper;
import com.baidu.swan.apps.util.SwanAppKeyboardUtils;
import com.baidu.swan.bdprivate.account.AccountUtils;
import com.baidu.swan.bdprivate.account.OnGetTplStokenResult;
import com.baidu.swan.bdprivate.account.SwanRealNameResult;
import com.baidu.swan.bdprivate.account.UserInfo;
import com.baidu.swan.bdprivate.account.VerifyUserFaceIDListener;
import com.baidu.swan.bdprivate.account.ioc.ISwanAccountAdapter;
import com.baidu.swan.bdprivate.address.ChooseAddressDelegation;
import com.baidu.swan.bdprivate.api.GetOpenBdussApi;
import com.baidu.swan.bdprivate.extensions.loginauthmobile.SwanAppPhoneLoginDialog;
import com.baidu.swan.bdprivate.extensions.quicklogin.QuickLoginResultListener;
import com.baidu.swan.bdprivate.invoice.ChooseInvoiceDelegation;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.login.session.LoginSession;

import common.db.Shared;
import common.network.HttpCommonParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理小程序的登陆逻辑
 *
 */
public class SwanAccountAdapter implements ISwanAccountAdapter, ILoginStatusListener {
    /**
     * Static, so every adapter instance shares one list. Listeners are added only in the main
     * process, and onLogin/onLogout notify them in registration order. Duplicates are not
     * filtered, so a listener registered twice is notified twice.
     */
    private static List<SwanAppAccountStatusChangedListener> mListeners;
    private BaseDialog mLoadingView;
    static {
        mListeners = new ArrayList<>();
    }

    public SwanAccountAdapter() {
        // Initializes SapiProxy during construction, before any method queries login state or the
        // SapiAccountManager session.
        ensureInitialized();
    }


    private void ensureInitialized() {
        SapiProxy.INSTANCE.ensureInitialized();
    }

    @Override
    public void login(final Context context, Bundle data, final OnSwanAppLoginResultListener onSwanAppLoginResultListener) {
        // A logged-in guest is upgraded to a normal account instead of starting a fresh login; the
        // listener receives 0 when the upgrade succeeds and -2 when it fails.
        if (SapiProxy.INSTANCE.isLogin() && SapiAccountManager.getInstance().getSession().isGuestAccount()) {
            LoginProxy.INSTANCE.startNormalizeGuestAccount(context, new NormalizeGuestAccountCallback() {
                @Override
                public void onSuccess(NormalizeGuestAccountResult normalizeGuestAccountResult) {
                    onSwanAppLoginResultListener.onResult(0);
                }

                @Override
                public void onFailure(NormalizeGuestAccountResult normalizeGuestAccountResult) {
                    onSwanAppLoginResultListener.onResult(-2);
                }
            });
        } else {
            // Everyone else, including logged-out users, goes through LoginSession. Only
            // onLoginSuccess is overridden and the listener is not handed to the session, so this
            // branch reports 0 on success and nothing otherwise.
            LoginSession loginSession = new LoginSession() {
                @Override
                public void onLoginSuccess() {
                    onSwanAppLoginResultListener.onResult(0);
                }
            };
            loginSession.start(context);
        }
    }

    @Override
    public boolean isLogin(Context context) {
        // Guests count as logged out, matching login(), which converts them. For example, a guest
        // session makes SapiProxy.isLogin() true, but this method returns false.
        return SapiProxy.INSTANCE.isLogin() && !SapiAccountManager.getInstance().getSession().isGuestAccount();
    }

    @Override
    public String getBduss(Context context) {
        // Bduss and uid come from SapiProxy, while getCuid reads the device cuid from the app's
        // network parameters rather than the account SDK.
        return SapiProxy.INSTANCE.getBduss();
    }

    @Override
    public void getOpenBduss(String clientId, ArrayList<String> targetTplList, final GetOpenBdussApi.OpenBdussCallback openBdussCallback) {
        GetOpenBdussDTO getOpenBdussDTO = new GetOpenBdussDTO();
        getOpenBdussDTO.clientId = clientId;
        getOpenBdussDTO.targetTplList = targetTplList;
        // Only onSuccess is overridden; SwanAccountGetOpenBduss supplies empty onStart, onFailure
        // and onFinish, so a failed request never reaches openBdussCallback.
        SapiAccountManager.getInstance().getAccountService().getOpenBduss(getOpenBdussDTO, new SwanAccountGetOpenBduss() {
            @Override
            public void onSuccess(OpenBdussResult response) {
                if (openBdussCallback != null) {
                    // Flattens the SDK result into a JSON string for the runtime. A null callback
                    // skips the conversion entirely, and if any put throws JSONException the stack
                    // trace is printed and the callback is not invoked.
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("resultCode", response.getResultCode());
                        obj.put("resultMsg", response.getResultMsg());
                        obj.put("bduss", response.bduss);
                        obj.put("displayname", response.displayname);
                        obj.put("flag", response.flag);
                        obj.put("openBduss", response.openBduss);
                        obj.put("tplStokenMap", response.tplStokenMap);
                        obj.put("uid", response.uid);
                        obj.put("unionid", response.unionid);
                        openBdussCallback.getOpenBduss(obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public String getUid(Context context) {
        return SapiProxy.INSTANCE.getUid();
    }

    @Override
    public String getCuid(Context context) {
        return HttpCommonParams.deviceCuid();
    }

    @Override
    public UserInfo getUserInfo(Context context) {
        String displayName = SapiProxy.INSTANCE.getDisplayName();
        // The avatar URL comes from the app's own cache rather than the SDK, and is an empty
        // string when nothing has been cached.
        String iconUrl = Shared.get().getCacheString("user_login_icon", "");
        UserInfo userInfo = new UserInfo();
        userInfo.avatarUrl = iconUrl;
        userInfo.displayName = displayName;
        return userInfo;
    }

    @Override
    public void registerLoginStatusListener(SwanAppAccountStatusChangedListener listener) {
        // Outside the main process the listener is silently dropped, so it is never told of login
        // changes through onLogin or onLogout.
        if (Application.get().isMainProcess()) {
            mListeners.add(listener);
        }
    }

    @Override
    public void getTplStoken(final OnGetTplStokenResult.OnGetTplStokenCallback onGetTplStokenCallback, String targetTpl, List<String> tplList) {
        // Both SDK outcomes are converted into an OnGetTplStokenResult carrying the stoken map,
        // result code, message and failure-type name. onStart and onFinish are forwarded
        // unchanged, and every forward is skipped when the callback is null.
        SapiAccountManager.getInstance().getAccountService().getTplStoken(new GetTplStokenCallback() {
            @Override
            public void onSuccess(GetTplStokenResult getTokenResult) {
                if (null != onGetTplStokenCallback) {
                    OnGetTplStokenResult result = new OnGetTplStokenResult();
                    // A null SDK result on the success path is reported as onFailure(null), so
                    // callers must accept a null payload even after the SDK signals success.
                    if (getTokenResult != null) {
                        result.mStokens = getTokenResult.tplStokenMap;
                        result.mErrCode = getTokenResult.getResultCode();
                        result.mErrMsg = getTokenResult.getResultMsg();
                        // failureType is an enum whose constant name is passed on; when the SDK
                        // gives none, mFailureType keeps its default.
                        if (getTokenResult.failureType != null) {
                            result.mFailureType = getTokenResult.failureType.name();
                        }
                        onGetTplStokenCallback.onSuccess(result);
                    } else {
                        onGetTplStokenCallback.onFailure(null);
                    }
                }
            }

            @Override
            public void onFailure(GetTplStokenResult getTokenResult) {
                if (null != onGetTplStokenCallback) {
                    OnGetTplStokenResult result = new OnGetTplStokenResult();
                    // Same mapping as onSuccess, but a non-null result is delivered through
                    // onFailure, so callers can still read the stokens, code and message of a
                    // failed request.
                    if (getTokenResult != null) {
                        result.mStokens = getTokenResult.tplStokenMap;
                        result.mErrCode = getTokenResult.getResultCode();
                        result.mErrMsg = getTokenResult.getResultMsg();
                        if (getTokenResult.failureType != null) {
                            result.mFailureType = getTokenResult.failureType.name();
                        }
                        onGetTplStokenCallback.onFailure(result);
                    } else {
                        onGetTplStokenCallback.onFailure(null);
                    }
                }
            }

            @Override
            public void onStart() {
                if (null != onGetTplStokenCallback) {
                    onGetTplStokenCallback.onStart();
                }
            }

            @Override
            public void onFinish() {
                if (null != onGetTplStokenCallback) {
                    onGetTplStokenCallback.onFinish();
                }
            }
        }, targetTpl, tplList);
    }

    @Override
    public String getPtoken(Context context) {
        // Reads the ptoken from the SDK session by its key instead of from a cached value.
        return SapiAccountManager.getInstance().getSession("ptoken");
    }

    @Override
    public String getZid(Context context) {
        // Same zid computation as SwanAppZidManager.getZid, but keyed on the uid reported by
        // SapiProxy.
        return FH.gzfi(Application.get(), SapiProxy.INSTANCE.getUid(), 2110, null);
    }

    @Override
    public void faceVerifyByPass(Activity activity, String businessSence, String bduss, final VerifyUserFaceIDListener listener) {
        FaceIDVerifyDTO faceIDVerifyDTO = new FaceIDVerifyDTO();
        faceIDVerifyDTO.businessSence = businessSence;
        faceIDVerifyDTO.bduss = bduss;
        PassportSDK.getInstance().verifyUserFaceId(activity, new VerifyUserFaceIDCallback() {

            @Override
            public void onSuccess(SapiResult sapiResult) {
                SwanRealNameResult realNameResult = new SwanRealNameResult();
                // The callback key comes from a different field for each result type: callBackKey
                // for a real-name result, registerResult for an un-real-name one. A success of any
                // other SapiResult subtype calls neither listener method.
                if (sapiResult instanceof RealNameFaceIDResult) {
                    realNameResult.callbackkey = ((RealNameFaceIDResult) sapiResult).callBackKey;
                    listener.onSuccess(realNameResult);
                } else if (sapiResult instanceof UnRealNameFaceIDResult) {
                    realNameResult.callbackkey = ((UnRealNameFaceIDResult) sapiResult).registerResult;
                    listener.onSuccess(realNameResult);
                }
            }

            @Override
            public void onFailure(SapiResult sapiResult) {
                // Only the SDK's message string reaches the listener; the result code is not
                // passed on.
                listener.onFailure(sapiResult.getResultMsg());
            }

        }, faceIDVerifyDTO);
    }

    @Override
    public void realNameCertifyByPass(Activity activity, String scene, String bduss, final VerifyUserFaceIDListener listener) {
        RealNameDTO realNameDTO = new RealNameDTO();
        realNameDTO.bduss = SapiAccountManager.getInstance().getSession().bduss;
        realNameDTO.scene = scene;
        realNameDTO.needCbKey = true;
        PassportSDK.getInstance().loadAccountRealName(activity, new AccountRealNameCallback() {
            @Override
            public void onFinish(AccountRealNameResult accountRealNameResult) {
                super.onFinish(accountRealNameResult);
                // Success needs both result code 0 and seniorRealNameSuc. For example, code 0 with
                // seniorRealNameSuc false falls through to onFailure with the SDK message, as does
                // any non-zero code.
                if (accountRealNameResult.getResultCode() == 0) {
                    if (accountRealNameResult.seniorRealNameSuc) {
                        SwanRealNameResult realNameResult = new SwanRealNameResult();
                        realNameResult.callbackkey = accountRealNameResult.callbackkey;
                        realNameResult.seniorRealNameSuc = accountRealNameResult.seniorRealNameSuc;
                        listener.onSuccess(realNameResult);
                        return;
                    }
                }
                listener.onFailure(accountRealNameResult.getResultMsg());
            }
        }, realNameDTO);
    }

    @Override
    public void chooseAddress(Context context, ChooseAddressDelegation.ChooseAddressResult chooseAddressResult) {
        // Both public entry points pass type "1", which takes the branch that reports back to the
        // result listener; type "0" would only log.
        chooseAddressInternal(context, "1", chooseAddressResult);
    }

    @Override
    public void chooseInvoice(Context context, ChooseInvoiceDelegation.ChooseInvoiceResult chooseInvoiceResult) {
        chooseInvoiceInternal(context, "1", chooseInvoiceResult);
    }

    private void chooseAddressInternal(Context context, final String type, final ChooseAddressDelegation.ChooseAddressResult chooseAddressResult) {
        AddressManageDTO dto = new AddressManageDTO();
        dto.type = "1";
        dto.sweepLightLoading = true;
        PassportSDK.getInstance().loadAddressManage(context, dto, new AddressManageCallback() {
            @Override
            public void onFinish(AddressManageResult addressManageResult) {
                // When type is "0" or the listener is null, the outcome is only logged. Otherwise
                // code 0 passes the address id from the result map's addrId entry to success(),
                // and any other code is logged and reported through failed().
                if ("0".equals(type) || chooseAddressResult == null) {
                    LogUtils.d("VeloceHostImpl", String.format(Locale.getDefault(),
                            "管理收货地址流程结束（%d:%s", addressManageResult.getResultCode(), addressManageResult.getResultMsg()));
                } else {
                    int code = addressManageResult.getResultCode();
                    if (code == 0) {
                        String addressId = addressManageResult.map.get("addrId");
                        chooseAddressResult.success(addressId);
                    } else {
                        LogUtils.d("VeloceHostImpl", String.format(Locale.getDefault(), "选择收货地址错误（%d:%s",
                                addressManageResult.getResultCode(), addressManageResult.getResultMsg()));
                        chooseAddressResult.failed();
                    }
                }
            }
        });
    }

    private void chooseInvoiceInternal(Context context, final String type, final ChooseInvoiceDelegation.ChooseInvoiceResult chooseInvoiceResult) {
        InvoiceBuildDTO dto = new InvoiceBuildDTO();
        // The type is sent to the SDK and also passed back to success() together with the invoice
        // id.
        dto.TYPE = type;
        PassportSDK.getInstance().loadInvoiceBuild(context, dto, new InvoiceBuildCallback() {

            @Override
            public void onFinish(InvoiceBuildResult invoiceBuildResult) {
                // Follows the same split as the address flow: type "0" or a null listener only
                // logs, code 0 reports the invoice_id entry from the result map, and any other
                // code logs and calls failed().
                if ("0".equals(type) || chooseInvoiceResult == null) {
                    LogUtils.d("VeloceHostImpl", String.format(Locale.getDefault(), "发票管理流程结束（%d:%s）",
                            invoiceBuildResult.getResultCode(), invoiceBuildResult.getResultMsg()));
                } else {
                    int code = invoiceBuildResult.getResultCode();
                    if (code == 0) {
                        String invoiceId = invoiceBuildResult.map.get("invoice_id");
                        chooseInvoiceResult.success(invoiceId, type);
                    } else {
                        LogUtils.d("VeloceHostImpl", String.format(Locale.getDefault(), "获取发票错误（%d:%s）",
                                invoiceBuildResult.getResultCode(), invoiceBuildResult.getResultMsg()));
                        chooseInvoiceResult.failed();
                    }
                }
            }
        });
    }

    @Override
    public void startSmsViewLogin(Context context, final SwanAppPhoneLoginDialog.SwanAppPhoneLoginCallback callback, String mobile) {
        // On success the app-wide login listeners are notified through LoginProxy before the
        // caller's callback runs; visibility changes of the check-code view are forwarded
        // unchanged.
        PassportSDK.getInstance().startSmsViewLogin(new SmsViewLoginCallback() {
            @Override
            public void onSuccess(WebAuthResult result) {
                LoginProxy.INSTANCE.getListenerNotifier().notifyLogin();
                callback.onSuccess();
            }

            @Override
            public void onFailure(WebAuthResult result) {
                callback.onFailure();
            }

            @Override
            public void onCheckCodeViewShow() {
                callback.onCheckCodeViewShow();
            }

            @Override
            public void onCheckCodeViewHide() {
                callback.onCheckCodeViewHide();
            }

            @Override
            public void onNeedBack(WebAuthResult result) {
                // Requires context to be a FragmentActivity: it is cast here to hide the keyboard
                // and again by the positive button, so any other Context throws ClassCastException
                // when the SDK asks to go back.
                SwanAppKeyboardUtils.forceHiddenSoftInput(context, ((FragmentActivity) context).getWindow().getDecorView().getWindowToken());
                String dialogMsg = context.getResources().getString(R.string.account_login_dialog_needback_other);
                String dialogPositive = context.getResources().getString(R.string.account_login_dialog_needback_positive_btn_login);
                // Result code 12 swaps in the phone message and the register button label; every
                // other code keeps the generic message and the login label.
                if (result.getResultCode() == 12) {
                    dialogMsg = context.getResources().getString(R.string.account_login_dialog_needback_phone);
                    dialogPositive = context.getResources().getString(R.string.account_login_dialog_needback_positive_btn_register);
                }
                new SwanAppAlertDialog.Builder(context)
                        .setTitle(context.getResources().getString(R.string.account_login_dialog_needback_title))
                        .setMessage(dialogMsg)
                        .setPositiveButton(dialogPositive, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button restarts login through AccountUtils and maps
                                // its result onto the phone-login callback: 0 becomes onSuccess,
                                // and any other code becomes onFailure.
                                AccountUtils.loginAnyProcess((FragmentActivity) context, false, null,
                                        new OnSwanAppLoginResultListener() {
                                            @Override
                                            public void onResult(int resultCode) {
                                                if (resultCode == 0) {
                                                    callback.onSuccess();
                                                } else {
                                                    callback.onFailure();
                                                }
                                            }
                                        });
                            }
                        })
                        .setNegativeButton(context.getResources().getString(R.string.account_login_dialog_needback_negative_btn), new DialogInterface.OnClickListener() {
                            // This handler is empty, so choosing the negative button sends neither
                            // onSuccess nor onFailure to the callback.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        }, mobile);
    }

    @Override
    public void loadOneKeyLogin(Activity activity, String useSign, final QuickLoginResultListener listener) {
        // The caller's sign is passed through OneKeyLogin.machiningSignWithCuid before it reaches
        // the SDK.
        PassportSDK.getInstance().loadOneKeyLogin(activity, OneKeyLogin.machiningSignWithCuid(useSign), new OneKeyLoginCallback() {
            @Override
            public void onSuccess(OneKeyLoginResult response) {
                // Unlike the SMS path, the caller receives 0 before the app-wide login
                // notification is sent.
                listener.onResult(0);
                LoginProxy.INSTANCE.getListenerNotifier().notifyLogin();
            }

            @Override
            public void onFail(OneKeyLoginResult response) {
                listener.onResult(-1);
            }

            @Override
            public void onGuideProcess(OneKeyLoginResult response) {
                // Entering the guide flow is reported as -1, the same code as an outright failure.
                listener.onResult(-1);
            }
        });
    }

    @Override
    public void onLogin() {
        // Iterates the shared static list, so notifications from any adapter instance reach the
        // same listeners; listeners from processes other than the main one were never added.
        for (SwanAppAccountStatusChangedListener listener : mListeners) {
            listener.onLoginStatusChanged(true);
        }
    }

    @Override
    public void onLogout() {
        for (SwanAppAccountStatusChangedListener listener : mListeners) {
            listener.onLoginStatusChanged(false);
        }
        // After the listeners are told, the five cached account strings are overwritten with empty
        // strings, so readers of these keys see blanks instead of the previous account's values.
        SwanAppSpHelper.getInstance().putString("bd_box_display_name", "");
        SwanAppSpHelper.getInstance().putString("bd_box_uid", "");
        SwanAppSpHelper.getInstance().putString("bd_box_avatar_url", "");
        SwanAppSpHelper.getInstance().putString("bd_box_bduss", "");
        SwanAppSpHelper.getInstance().putString("bd_box_ptoken", "");
    }
}
