// Stand-in for the pass (sign-in) SDK class of the same name: answers from the local account store
// (com.baidu.sapi2.stub.AccountStore).
package com.baidu.sapi2;

import com.baidu.sapi2.callback.GlobalCallback;
import com.baidu.sapi2.callback.ShareModelCallback;
import com.baidu.sapi2.share.ShareStorage;
import com.baidu.sapi2.stub.AccountStore;

import java.util.List;

public class SapiAccountManager {
    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final SapiAccountService accountService = new SapiAccountService();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public static void setGlobalCallback(GlobalCallback callback) {
        AccountStore.get().setGlobalCallback(callback);
    }

    public void init(SapiConfiguration configuration) {
        AccountStore.get().init(configuration);
    }

    public SapiConfiguration getSapiConfiguration() {
        return AccountStore.get().getConfiguration();
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }

    /** The current account, or null when nobody is logged in. */
    public SapiAccount getSession() {
        AccountStore.get().ensureInitialized();
        return AccountStore.get().getSession();
    }

    /** One field of the current account: uid, bduss, ptoken or displayname; null when logged out. */
    public String getSession(String key) {
        SapiAccount account = getSession();
        if (account == null) {
            return null;
        }
        switch (key) {
            case "uid":
                return account.uid;
            case "bduss":
                return account.bduss;
            case "ptoken":
                return account.ptoken;
            case "displayname":
                return account.displayname;
            default:
                return null;
        }
    }

    public boolean isLogin() {
        return getSession() != null;
    }

    public void logout() {
        AccountStore.get().logout();
    }

    /** Accounts offered for share login; empty unless a test offers one. */
    public List<ShareStorage.StorageModel> getV2ShareModelList() {
        return AccountStore.get().getShareModels();
    }

    /** Answers at once: the store has no other app to wait for. */
    public void getShareModels(long timeoutMillis, ShareModelCallback callback) {
        callback.onReceiveShareModels(getV2ShareModelList());
    }
}
