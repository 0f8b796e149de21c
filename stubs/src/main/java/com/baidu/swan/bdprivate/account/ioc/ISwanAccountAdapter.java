// Stand-in for the mini-program engine (swan) host adapter for the user's account. No engine runs here.
package com.baidu.swan.bdprivate.account.ioc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import com.baidu.swan.apps.account.OnSwanAppLoginResultListener;
import com.baidu.swan.apps.account.SwanAppAccountStatusChangedListener;
import com.baidu.swan.bdprivate.account.OnGetTplStokenResult;
import com.baidu.swan.bdprivate.account.UserInfo;
import com.baidu.swan.bdprivate.account.VerifyUserFaceIDListener;
import com.baidu.swan.bdprivate.address.ChooseAddressDelegation;
import com.baidu.swan.bdprivate.api.GetOpenBdussApi;
import com.baidu.swan.bdprivate.extensions.loginauthmobile.SwanAppPhoneLoginDialog;
import com.baidu.swan.bdprivate.invoice.ChooseInvoiceDelegation;
import com.baidu.swan.bdprivate.extensions.quicklogin.QuickLoginResultListener;
import java.util.ArrayList;
import java.util.List;

public interface ISwanAccountAdapter {

    void login(Context context, Bundle data, OnSwanAppLoginResultListener listener);

    boolean isLogin(Context context);

    String getBduss(Context context);

    void getOpenBduss(String clientId, ArrayList<String> targetTplList, GetOpenBdussApi.OpenBdussCallback callback);

    String getUid(Context context);

    String getCuid(Context context);

    UserInfo getUserInfo(Context context);

    void registerLoginStatusListener(SwanAppAccountStatusChangedListener listener);

    void getTplStoken(OnGetTplStokenResult.OnGetTplStokenCallback callback, String targetTpl, List<String> tplList);

    String getPtoken(Context context);

    String getZid(Context context);

    void faceVerifyByPass(Activity activity, String businessSence, String bduss, VerifyUserFaceIDListener listener);

    void realNameCertifyByPass(Activity activity, String scene, String bduss, VerifyUserFaceIDListener listener);

    void chooseAddress(Context context, ChooseAddressDelegation.ChooseAddressResult result);

    void chooseInvoice(Context context, ChooseInvoiceDelegation.ChooseInvoiceResult result);

    void startSmsViewLogin(Context context, SwanAppPhoneLoginDialog.SwanAppPhoneLoginCallback callback, String mobile);

    void loadOneKeyLogin(Activity activity, String useSign, QuickLoginResultListener listener);
}
