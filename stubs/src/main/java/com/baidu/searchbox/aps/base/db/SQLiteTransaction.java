// Stand-in for the plugin SDK (APS) database transaction used by PluginControl.
package com.baidu.searchbox.aps.base.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class SQLiteTransaction {

    private boolean mTransactionSuccess;

    /** Does the work inside the transaction; returning true commits it. */
    protected abstract boolean performTransaction(SQLiteDatabase db);

    public void run(SQLiteDatabase db) {
        mTransactionSuccess = false;
        db.beginTransaction();
        try {
            if (performTransaction(db)) {
                db.setTransactionSuccessful();
                mTransactionSuccess = true;
            }
        } finally {
            db.endTransaction();
        }
    }

    public boolean isTransactionSuccess() {
        return mTransactionSuccess;
    }
}
