/*
 * Registers an account of the app's package type with AccountManager and, only when that
 * registration succeeds, marks the given authority as syncable, auto-synced and periodically
 * synced for it. Any failure is printed and swallowed.
 */
package com.baidu.haokan.push.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.baidu.haokan.push.HKPush;
import com.baidu.haokan.push.utils.LogUtils;

public class AccountUtils {

    public static void addAccount(Context context, String appName, String authority) {
        if (HKPush.isDebug()) {
            LogUtils.info("AccountUtils addAccount appName = " + appName);
        }
        if (context == null) {
            return;
        }
        String accountType = context.getPackageName();
        try {
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            Account[] accounts = accountManager.getAccountsByType(accountType);
            Account account;
            // Reuses the first existing account of this type, otherwise creates one named appName.
            // For an account that already exists, addAccountExplicitly returns false and the sync
            // setup below is skipped.
            if (accounts.length > 0) {
                account = accounts[0];
            } else {
                account = new Account(appName, accountType);
            }
            if (accountManager.addAccountExplicitly(account, null, null)) {
                // 告诉系统 ContentProvider “authority” 的数据应该由这个账户来同步
                ContentResolver.setIsSyncable(account, authority, 1);
                // 告诉系统该账户的 ContentProvider “authority” 的数据应该自动同步
                ContentResolver.setSyncAutomatically(account, authority, true);
                // 请求系统根据同步间隔定期运行同步（15分钟后）。
                long syncTime = 15 * 60L;
                // addPeriodicSync takes its interval in seconds, so 15 * 60 = 900 seconds gives
                // the fifteen minutes.
                ContentResolver.addPeriodicSync(account, authority, new Bundle(), syncTime);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
