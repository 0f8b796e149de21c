/*
 * Hosts one shared AccountSynAdapter for the system sync framework: onCreate builds it once under
 * a lock, and onBind returns its binder, so onBind relies on onCreate having run first.
 */
package com.baidu.haokan.push.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountSynService extends Service {
    private static AccountSynAdapter mSyncAdapter;
    private static final byte[] mSyncAdapterLock = new byte[0];

    public AccountSynService() {
    }


    @Override
    public void onCreate() {
        synchronized (mSyncAdapterLock) {
            // The adapter is static, so every later instance of this service reuses the first
            // adapter built.
            if (mSyncAdapter == null) {
                mSyncAdapter = new AccountSynAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter.getSyncAdapterBinder();
    }
}
