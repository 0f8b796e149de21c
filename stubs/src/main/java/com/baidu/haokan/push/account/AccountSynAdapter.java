package com.baidu.haokan.push.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.baidu.haokan.push.HKPush;
import com.baidu.haokan.push.rebind.PushRebindManager;
import com.baidu.haokan.push.utils.LogUtils;

/**
 * Stand-in for the push library's account sync adapter: a periodic sync wakes the app, and a push
 * bind that failed is tried again.
 */
public class AccountSynAdapter extends AbstractThreadedSyncAdapter {

    public AccountSynAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider,
            SyncResult syncResult) {
        if (HKPush.isDebug()) {
            LogUtils.info("AccountSynAdapter onPerformSync authority = " + authority);
        }
        if (PushRebindManager.get().isPushBindFail()) {
            PushRebindManager.get().startRebindPushService(getContext());
        }
    }
}
