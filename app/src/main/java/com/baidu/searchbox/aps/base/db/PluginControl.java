/*
 * Stores plugin records in a single SQLite table and keeps PluginCache in step with every
 * successful write. Reads get a cursor under mReadLock through the getQueryCursor overloads, and
 * updateQueryPluginList turns its rows into Plugin objects. Writes are wrapped in
 * SQLiteTransaction objects that either run on the caller's thread or are queued on a
 * single-thread executor, and both paths hold mWriteLock around the database work. PluginCache is
 * changed only after a write reports an affected row, so a failed or no-op write leaves the cache
 * as it was. Construction opens the database, deletes rows stamped with another ABI and drops
 * cache entries for type 1 plugins.
 */
package com.baidu.searchbox.aps.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.megapp.util.ProcessUtil;
import com.baidu.searchbox.aps.base.Plugin;
import com.baidu.searchbox.aps.base.utils.BaseConfiger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One instance per process is created through getInstance, so all writers share the one executor
 * and the one write lock that keep database writes apart.
 */
public class PluginControl {

    private static final String TAG = "PluginControl";

    /**
     * onUpgrade adds the abi column when the database moves to this version, 2.
     */
    private static final int VER_11_26 = 2;

    // db info
    private static final String DB_NAME = "searchbox_aps.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, so each new
     * version needs a matching case there.
     */
    private static final int DB_VERSION = VER_11_26;

    /**
     * volatile so the double-checked lock in getInstance hands a fully built instance to other
     * threads.
     */
    private static volatile PluginControl sInstance = null;

    /**
     * Held only while a read cursor is created; the rows are read from the cursor after the lock
     * is released.
     */
    private final Object mReadLock = new Object();
    /**
     * Held around each transaction, sync or async, so no two writes run against the database at
     * the same time.
     */
    private final Object mWriteLock = new Object();

    private DbOpenHelper mHelper;
    /**
     * Single worker thread: async transactions run one at a time, in the order they were queued.
     */
    private Executor mExecutor;

    /**
     * Constant names are used as column names through name(), so renaming a constant renames the
     * column in every query and in the CREATE TABLE statement.
     */
    public enum PluginTable {

        _id, package_name, name, description, update_version, icon_url,
        download_url, removable, visible, version, signature, install_tip,
        behavior, type, accessable, enable, invoke_methods, dependence,
        max_cache, full_apk_md5, patch_url, patch_md5, apk_size, realtime_upload,
        broken, need_remove, cmd_list, abi;

        public static final String TABLE_NAME = "plugin";

    }

    /**
     * Double-checked locking: the first check skips the lock once an instance exists, and the
     * second check inside the lock stops two threads that both saw null from building two
     * instances. Only the first caller's context is used, and only its application context.
     */
    public static PluginControl getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PluginControl.class) {
                if (sInstance == null) {
                    sInstance = new PluginControl(context);
                }
            }
        }
        return sInstance;
    }

    private PluginControl(Context context) {
        mExecutor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
        // Holds the application context, so the helper does not keep the caller's own context for
        // the life of the singleton.
        mHelper = new DbOpenHelper(
                context.getApplicationContext(), DB_NAME, DB_VERSION);
        // Type 1 rows are read before the ABI sweep below, so the list can include plugins whose
        // rows the sweep then deletes. Their cache entries are dropped in the loop either way.
        List<Plugin> plugins = queryPluginByType(1);
        // 删除非当前 ABI 的插件
        deleteDeprecatedPluginByAbi(mHelper.getWritableDatabase());

        if (plugins != null) {
            // Each queried plugin's PluginCache entry is deleted, keyed by its package name.
            for (Plugin plugin : plugins) {
                PluginCache.getInstance(plugin.getPackageName()).delete();
            }
        }
    }

    /**
     * Inserts a new row for plugin. With sync true the result tells whether the insert succeeded.
     * With sync false the insert is queued and true is returned at once, whatever the later
     * outcome.
     */
    public boolean addPlugin(final Plugin plugin, boolean sync) {
        SQLiteTransaction addPluginTransaction = new SQLiteTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase database) {
                ContentValues values = getPluginValue(plugin);
                // 为插件带上 ABI 的信息
                values.put(PluginTable.abi.name(), ProcessUtil.getAbiType());
                try {
                    // insert returns -1 instead of throwing on failure, for example a null package
                    // name against the NOT NULL column, since getPluginValue leaves out a null
                    // name. In that case the cache is not touched.
                    long ret = database.insert(PluginTable.TABLE_NAME, null, values);
                    if (BaseConfiger.isDebug()) {
                        Log.d(TAG, "addPlugin: insert id is " + ret);
                    }
                    if (ret != -1) {
                        // 插入后，更新 PluginCache
                        PluginCache.getInstance(plugin.getPackageName()).update(plugin);
                        return true;
                    }
                } catch (Exception e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                    return false;
                }
                return false;
            }
        };

        // Async calls return true immediately; a caller that needs the real outcome must pass sync
        // true.
        if (sync) {
            return runTransactionSyncWithReturn(addPluginTransaction);
        } else {
            runTransactionAsync(addPluginTransaction);
        }
        return true;
    }

    /**
     * Deletes every row whose abi differs from ProcessUtil.getAbiType(). For example, with a
     * current ABI value of 2, rows stamped 0 or 1 are removed. The transaction runs synchronously
     * on the helper's writable database rather than on the database passed in, and the method
     * returns 0 whatever was deleted.
     */
    public int deleteDeprecatedPluginByAbi(SQLiteDatabase sqLiteDatabase) {
        SQLiteTransaction transaction = new SQLiteTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase sqLiteDatabase) {
                int abi = ProcessUtil.getAbiType();
                // Rows created before the abi column existed hold its default 0, so they survive
                // only when the current ABI value is 0.
                String whereClause = PluginTable.abi.name() + " <> ? ";
                String[] whereArgs = new String[]{String.valueOf(abi)};
                try {
                    sqLiteDatabase.delete(PluginTable.TABLE_NAME, whereClause, whereArgs);
                } catch (Exception e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                    return false;
                }
                return true;
            }
        };
        // Runs on the calling thread under mWriteLock, so construction waits until the sweep
        // finishes.
        runTransactionSyncWithReturn(transaction);
        return 0;
    }

    /**
     * Get all plugin which has same plugin type.
     *
     * @param type Type of plugin.
     * @return All plugin with this type, an empty list if no plugin was found.
     */
    List<Plugin> queryPluginByType(final int type) {
        // Always returns a list, never null. Read and close failures are swallowed, so a failure
        // partway through yields the plugins collected so far.
        List<Plugin> resultPlugin = new ArrayList<>();
        // Unlike the other query cursors, this one is opened on the writable database.
        Cursor cursor = getQueryCursor(type);
        if (cursor != null) {
            try {
                updateQueryPluginList(cursor, resultPlugin);
            } catch (Exception e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return resultPlugin;
    }

    /**
     * Moves plugins of packageName from type oldVersion to type newVersion: the parameters named
     * for versions are written to and matched against the type column. For example, oldVersion 0
     * and newVersion 1 turn the package's type 0 row into type 1. If no row has type 0, nothing
     * changes and the result is false.
     */
    public boolean updatePluginType(final String packageName, final int newVersion,
                                    final int oldVersion, boolean sync) {
        SQLiteTransaction transaction = new SQLiteTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase sqLiteDatabase) {
                ContentValues values = new ContentValues();
                values.put(PluginTable.type.name(), newVersion);
                String whereClause = PluginTable.type.name() + "=? AND "
                        + PluginTable.package_name.name() + "=?";
                String[] args = new String[]{String.valueOf(oldVersion), packageName};
                try {
                    int ret = sqLiteDatabase.update(
                            PluginTable.TABLE_NAME, values, whereClause, args);
                    if (ret > 0) {
                        // The cache is updated only when a row actually changed, following the
                        // move from the old type to the new one.
                        PluginCache.getInstance(packageName).update(oldVersion, newVersion);
                        return true;
                    }
                } catch (Exception e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                    return false;
                }
                return false;
            }
        };
        if (sync) {
            return runTransactionSyncWithReturn(transaction);
        }
        runTransactionAsync(transaction);
        return true;
    }

    /**
     * Matches on both package name and plugin.type, so only the row of that type is rewritten;
     * rows of the same package with other types stay as they are.
     */
    public boolean updatePlugin(final Plugin plugin, boolean sync) {
        SQLiteTransaction updateTransaction = new SQLiteTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase database) {
                // getPluginValue leaves out null strings and negative versions, so those columns
                // keep their stored values instead of being cleared.
                ContentValues values = getPluginValue(plugin);
                String whereClause = PluginTable.package_name.name()
                        + " =? AND "
                        + PluginTable.type.name()
                        + " =? ";
                String[] args = new String[]{
                        plugin.getPackageName(),
                        String.valueOf(plugin.type)
                };

                try {
                    int ret = database.update(
                            PluginTable.TABLE_NAME, values, whereClause, args);
                    if (ret > 0) {
                        PluginCache.getInstance(plugin.getPackageName()).update(plugin);
                        return true;
                    }
                } catch (Exception e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                    return false;
                }
                return false;
            }
        };

        if (sync) {
            return runTransactionSyncWithReturn(updateTransaction);
        }
        runTransactionAsync(updateTransaction);
        return true;
    }

    /**
     * Rewrites only the fields from getPluginCommonValue and matches on package name alone, so
     * every row of the package, whatever its type, receives the same values.
     */
    public boolean updatePluginCommonValue(final Plugin plugin, boolean sync) {
        SQLiteTransaction updateTransaction = new SQLiteTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                // Package name, type, version, URLs, checksums, enable, broken and need_remove are
                // not in these values and stay unchanged.
                ContentValues values = getPluginCommonValue(plugin);
                String whereClause = PluginTable.package_name.name() + " =? ";
                String[] argus = new String[]{plugin.getPackageName()};
                try {
                    int ret = db.update(PluginTable.TABLE_NAME
                                    , values, whereClause, argus);
                    if (ret > 0) {
                        PluginCache.getInstance(plugin.getPackageName())
                                .updateCommonValue(plugin);
                        return true;
                    }
                }catch (Exception e){
                    if (BaseConfiger.isDebug()){
                        e.printStackTrace();
                    }
                    return false;
                }
                return false;
            }
        };

        if (sync){
            return runTransactionSyncWithReturn(updateTransaction);
        }
        runTransactionAsync(updateTransaction);
        return true;
    }

    /**
     * Deletes every row of the package, all types together, and then its whole PluginCache entry;
     * the result is false when no row matched.
     */
    public boolean deletePluginByPackageName(final String packageName, boolean sync) {
        SQLiteTransaction deleteTransaction = new SQLiteTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                String whereClause = PluginTable.package_name.name() + " =? ";
                String[] argus = new String[]{packageName};
                try {
                    int ret = db.delete(PluginTable.TABLE_NAME, whereClause, argus);
                    if (ret > 0) {
                        PluginCache.getInstance(packageName).delete();
                        return true;
                    }
                } catch (Exception e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                    return false;
                }
                return false;
            }
        };
        if (sync) {
            return runTransactionSyncWithReturn(deleteTransaction);
        }
        runTransactionAsync(deleteTransaction);
        return true;
    }

    /**
     * Narrower than deletePluginByPackageName: only the row with this type is removed, and
     * PluginCache drops just that type for the package.
     */
    public boolean deletePluginByPackageNameAndType(
            final String packageName, final int type, boolean sync) {

        SQLiteTransaction deleteTransaction = new SQLiteTransaction() {
            @Override
            protected boolean performTransaction(SQLiteDatabase db) {
                String whereClause = PluginTable.package_name.name()
                        + " =? AND "
                        + PluginTable.type.name() + " =? ";
                String[] argus = new String[]{packageName, String.valueOf(type)};
                try {
                    int ret = db.delete(PluginTable.TABLE_NAME, whereClause, argus);
                    if (ret > 0) {
                        PluginCache.getInstance(packageName).delete(type);
                        return true;
                    }
                } catch (Exception e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                    return false;
                }
                return false;
            }
        };
        if (sync) {
            return runTransactionSyncWithReturn(deleteTransaction);
        }

        runTransactionAsync(deleteTransaction);
        return true;
    }

    /**
     * Reads every row of the table. Always returns a list, which is empty when the cursor cannot
     * be opened.
     */
    public List<Plugin> queryAllPlugin() {
        List<Plugin> resultPlugin = new ArrayList<Plugin>();
        Cursor cursor = getQueryCursor();

        if (cursor != null) {
            try {
                updateQueryPluginList(cursor, resultPlugin);
            } catch (Exception e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        if (BaseConfiger.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return resultPlugin;
    }

    /**
     * Get the installed plugin by package name
     *
     * @param packageName package name of plugin
     * @return installed plugin matching the package name, or null
     */
    public Plugin getInstalledPlugin(String packageName) {
        // Returns the first type 1 plugin in cursor order. Other types of the same package are
        // skipped, and null is returned when no row has type 1.
        List<Plugin> plugins = queryPlugin(packageName);
        for (Plugin plugin : plugins) {
            if (plugin.type == 1) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * @param packageName package name of plugin
     * @return plugins matching the package name, an empty list if the name is empty
     */
    public List<Plugin> queryPlugin(String packageName) {
        List<Plugin> resultPlugin = new ArrayList<Plugin>(1);

        // 没有包名则直接返回没有插件
        if (TextUtils.isEmpty(packageName)) {
            return resultPlugin;
        }

        // The package name is passed as a bound argument, so quotes in it need no escaping.
        Cursor cursor = getQueryCursor(packageName);

        if (cursor != null) {
            try {
                updateQueryPluginList(cursor, resultPlugin);
            } catch (Exception e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            } finally {
                try {
                    cursor.close();
                } catch (Exception e) {
                    if (BaseConfiger.isDebug()) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return resultPlugin;
    }

    /**
     * Appends one Plugin per row to list. Column indices are looked up once before the loop and
     * reused for every row. Rows with an empty package name are skipped, and the abi column is
     * never read back into the Plugin.
     */
    private void updateQueryPluginList(Cursor cursor, List<Plugin> list) {
        if (BaseConfiger.isDebug()) {
            Log.d(TAG, "updateQueryPluginList: cursor=" + cursor.toString()
                    + ", resultList=" + list.toString());
        }
        // An empty cursor leaves the list untouched.
        if (cursor != null && cursor.getCount() > 0) {
            if (BaseConfiger.isDebug()) {
                Log.d(TAG, "updateQueryPluginList: cursor.getCount()=" + cursor.getCount());
            }
            int packageNameIndex = cursor.getColumnIndex(PluginTable.package_name.name());
            int nameIndex = cursor.getColumnIndex(PluginTable.name.name());
            int descriptionIndex = cursor.getColumnIndex(PluginTable.description.name());
            int updateVersionIndex = cursor.getColumnIndex(
                    PluginTable.update_version.name());
            int iconUrlIndex = cursor.getColumnIndex(PluginTable.icon_url.name());
            int downloadUrlIndex = cursor.getColumnIndex(PluginTable.download_url.name());
            int removableIndex = cursor.getColumnIndex(PluginTable.removable.name());
            int visibleIndex = cursor.getColumnIndex(PluginTable.visible.name());
            int versionIndex = cursor.getColumnIndex(PluginTable.version.name());
            int signatureIndex = cursor.getColumnIndex(PluginTable.signature.name());
            int installTipIndex = cursor.getColumnIndex(PluginTable.install_tip.name());
            int behaviorIndex = cursor.getColumnIndex(PluginTable.behavior.name());
            int typeIndex = cursor.getColumnIndex(PluginTable.type.name());
            int accessableIndex = cursor.getColumnIndex(PluginTable.accessable.name());
            int enableIndex = cursor.getColumnIndex(PluginTable.enable.name());
            int methodsIndex = cursor.getColumnIndex(PluginTable.invoke_methods.name());
            int dependenceIndex = cursor.getColumnIndex(PluginTable.dependence.name());
            int maxCacheIndex = cursor.getColumnIndex(PluginTable.max_cache.name());
            int fullApkMd5Index = cursor.getColumnIndex(PluginTable.full_apk_md5.name());
            int patchUrlIndex = cursor.getColumnIndex(PluginTable.patch_url.name());
            int patchMd5Index = cursor.getColumnIndex(PluginTable.patch_md5.name());
            int apkSizeIndex = cursor.getColumnIndex(PluginTable.apk_size.name());
            int realtimeUploadIndex = cursor.getColumnIndex(
                    PluginTable.realtime_upload.name());
            int brokenIndex = cursor.getColumnIndex(
                    PluginTable.broken.name());
            int needRemoveIndex = cursor.getColumnIndex(
                    PluginTable.need_remove.name());
            int cmdListIndex = cursor.getColumnIndex(
                    PluginTable.cmd_list.name());
            // moveToFirst returns false on an empty result, so the do-while body runs only when a
            // first row exists.
            if (cursor.moveToFirst()) {
                do {
                    String packageName = cursor.getString(packageNameIndex);
                    if (TextUtils.isEmpty(packageName)) {
                        // continue inside a do-while still evaluates moveToNext, so a skipped row
                        // does not end the loop.
                        continue;
                    }

                    Plugin plugin = new Plugin(packageName);
                    plugin.name = cursor.getString(nameIndex);
                    plugin.description = cursor.getString(descriptionIndex);
                    plugin.updateVersion = cursor.getLong(updateVersionIndex);
                    plugin.iconUrl = cursor.getString(iconUrlIndex);
                    plugin.downloadUrl = cursor.getString(downloadUrlIndex);
                    // Flags are true only when the stored value is 1; any other value becomes
                    // false.
                    plugin.removable = cursor.getInt(removableIndex) == 1;
                    plugin.visible = cursor.getInt(visibleIndex) == 1;
                    plugin.version = cursor.getLong(versionIndex);
                    plugin.signature = cursor.getString(signatureIndex);
                    plugin.installTip = cursor.getString(installTipIndex);
                    plugin.behavior = cursor.getString(behaviorIndex);
                    // type is read as a plain int; getInstalledPlugin and the constructor look for
                    // the value 1 here.
                    plugin.type = cursor.getInt(typeIndex);
                    plugin.accessable = cursor.getInt(accessableIndex) == 1;
                    plugin.enable = cursor.getInt(enableIndex) == 1;
                    plugin.invokeMethods = cursor.getString(methodsIndex);
                    plugin.dependence = cursor.getString(dependenceIndex);
                    plugin.maxCache = cursor.getInt(maxCacheIndex);
                    plugin.fullApkMd5 = cursor.getString(fullApkMd5Index);
                    plugin.patchUrl = cursor.getString(patchUrlIndex);
                    plugin.patchMd5 = cursor.getString(patchMd5Index);
                    plugin.apkSize = cursor.getString(apkSizeIndex);
                    plugin.realtimeUpload = cursor.getInt(realtimeUploadIndex) == 1;
                    plugin.broken = cursor.getInt(brokenIndex) == 1;
                    plugin.needRemove = cursor.getInt(needRemoveIndex) == 1;
                    plugin.cmdList = cursor.getString(cmdListIndex);

                    list.add(plugin);
                } while (cursor.moveToNext());
            }
        }
    }

    /**
     * Opens a cursor over the whole table. The caller owns the cursor and must close it. On
     * SQLException the result is null.
     */
    private Cursor getQueryCursor() {
        Cursor cursor = null;
        // The lock covers opening the database and running the query, not the later reading of
        // rows.
        synchronized (mReadLock) {
            try {
                final String sql = "select * from " + PluginTable.TABLE_NAME;
                final SQLiteDatabase database = mHelper.getReadableDatabase();
                cursor = database.rawQuery(sql, null);
            } catch (SQLException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return cursor;
    }

    /**
     * Same as the no-argument form but limited to one package's rows. The result is null on
     * SQLException; otherwise the caller closes the cursor.
     */
    public Cursor getQueryCursor(final String packageName) {
        Cursor cursor = null;
        synchronized (mReadLock) {
            try {
                final String sql = "select * from " + PluginTable.TABLE_NAME
                        + " where " + PluginTable.package_name.name() + " = ? ";
                final SQLiteDatabase database = mHelper.getReadableDatabase();
                cursor = database.rawQuery(sql, new String[]{packageName});
            } catch (SQLException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return cursor;
    }

    /**
     * Returns the rows of one type. The type is bound as text, and SQLite applies the column's
     * INTEGER affinity in the comparison, so the bound "1" matches a stored 1.
     */
    public Cursor getQueryCursor(final int type) {
        Cursor cursor = null;
        synchronized (mReadLock) {
            try {
                final String sql = "select * from " + PluginTable.TABLE_NAME
                        + " where " + PluginTable.type.name() + " = ? ";
                final SQLiteDatabase database = mHelper.getWritableDatabase();
                cursor = database.rawQuery(sql, new String[]{String.valueOf(type)});
            } catch (SQLException e) {
                if (BaseConfiger.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
        return cursor;
    }

    /**
     * Runs transaction on the calling thread while holding mWriteLock, so it waits for any async
     * transaction already running. It returns what the transaction reports through
     * isTransactionSuccess after run.
     */
    public boolean runTransactionSyncWithReturn(final SQLiteTransaction transaction) {
        synchronized (mWriteLock) {
            transaction.run(mHelper.getWritableDatabase());
            return transaction.isTransactionSuccess();
        }
    }

    /**
     * Queues transaction on the single worker thread. The lock is taken inside the worker, so the
     * caller never blocks and never learns the outcome.
     */
    public void runTransactionAsync(final SQLiteTransaction transaction) {
        Runnable transactionRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (mWriteLock) {
                    transaction.run(mHelper.getWritableDatabase());
                }
            }
        };

        mExecutor.execute(transactionRunnable);
    }

    /**
     * Builds the full column set for insert and update. Strings are put only when non-null,
     * update_version and version only when not negative, and max_cache only when positive; the
     * seven flags and type are always written. For example, version -1 and maxCache 0 produce no
     * version or max_cache key, so an insert stores NULL and the default 10, while an update keeps
     * the stored values. abi is not included: addPlugin adds it, and updates leave the stored
     * value.
     */
    private ContentValues getPluginValue(Plugin plugin) {
        ContentValues values = new ContentValues();
        if (plugin.getPackageName() != null) {
            values.put(PluginTable.package_name.name(), plugin.getPackageName());
        }
        if (plugin.name != null) {
            values.put(PluginTable.name.name(), plugin.name);
        }
        if (plugin.description != null) {
            values.put(PluginTable.description.name(), plugin.description);
        }
        if (plugin.updateVersion >= 0) {
            values.put(PluginTable.update_version.name(), plugin.updateVersion);
        }
        if (plugin.iconUrl != null) {
            values.put(PluginTable.icon_url.name(), plugin.iconUrl);
        }
        if (plugin.downloadUrl != null) {
            values.put(PluginTable.download_url.name(), plugin.downloadUrl);
        }
        if (plugin.version >= 0) {
            values.put(PluginTable.version.name(), plugin.version);
        }
        if (plugin.signature != null) {
            values.put(PluginTable.signature.name(), plugin.signature);
        }
        if (plugin.behavior != null) {
            values.put(PluginTable.behavior.name(), plugin.behavior);
        }
        if (plugin.installTip != null) {
            values.put(PluginTable.install_tip.name(), plugin.installTip);
        }
        if (plugin.invokeMethods != null) {
            values.put(PluginTable.invoke_methods.name(), plugin.invokeMethods);
        }
        if (plugin.patchUrl != null) {
            values.put(PluginTable.patch_url.name(), plugin.patchUrl);
        }
        if (plugin.patchMd5 != null) {
            values.put(PluginTable.patch_md5.name(), plugin.patchMd5);
        }
        if (plugin.fullApkMd5 != null) {
            values.put(PluginTable.full_apk_md5.name(), plugin.fullApkMd5);
        }
        if (plugin.dependence != null) {
            values.put(PluginTable.dependence.name(), plugin.dependence);
        }
        if (plugin.apkSize != null) {
            values.put(PluginTable.apk_size.name(), plugin.apkSize);
        }
        if (plugin.maxCache > 0) {
            values.put(PluginTable.max_cache.name(), plugin.maxCache);
        }
        if (plugin.cmdList != null) {
            values.put(PluginTable.cmd_list.name(), plugin.cmdList);
        }
        // Booleans are stored as 1 or 0, matching the == 1 test used when reading.
        values.put(PluginTable.accessable.name(), plugin.accessable ? 1 : 0);
        values.put(PluginTable.visible.name(), plugin.visible ? 1 : 0);
        values.put(PluginTable.removable.name(), plugin.removable ? 1 : 0);
        values.put(PluginTable.realtime_upload.name(), plugin.realtimeUpload ? 1 : 0);
        values.put(PluginTable.enable.name(), plugin.enable ? 1 : 0);
        values.put(PluginTable.broken.name(), plugin.broken ? 1 : 0);
        values.put(PluginTable.need_remove.name(), plugin.needRemove ? 1 : 0);
        values.put(PluginTable.type.name(), plugin.type);

        return values;
    }

    /**
     * Subset used by updatePluginCommonValue. The nullable strings and max_cache follow the same
     * omit rules as getPluginValue, while accessable, visible, removable and realtime_upload are
     * always written, so an update always overwrites those four flags.
     */
    private ContentValues getPluginCommonValue(Plugin plugin) {
        ContentValues values = new ContentValues();
        if (plugin.name != null) {
            values.put(PluginTable.name.name(), plugin.name);
        }
        if (plugin.description != null) {
            values.put(PluginTable.description.name(), plugin.description);
        }
        if (plugin.iconUrl != null) {
            values.put(PluginTable.icon_url.name(), plugin.iconUrl);
        }
        if (plugin.installTip != null) {
            values.put(PluginTable.install_tip.name(), plugin.installTip);
        }
        if (plugin.maxCache > 0) {
            values.put(PluginTable.max_cache.name(), plugin.maxCache);
        }
        if (plugin.behavior != null) {
            values.put(PluginTable.behavior.name(), plugin.behavior);
        }
        if (plugin.invokeMethods != null) {
            values.put(PluginTable.invoke_methods.name(), plugin.invokeMethods);
        }


        values.put(PluginTable.accessable.name(), plugin.accessable ? 1 : 0);
        values.put(PluginTable.visible.name(), plugin.visible ? 1 : 0);
        values.put(PluginTable.removable.name(), plugin.removable ? 1 : 0);
        values.put(PluginTable.realtime_upload.name(), plugin.realtimeUpload ? 1 : 0);

        return values;
    }

    /**
     * abi is part of the fresh schema, so a newly created database never runs the ALTER TABLE from
     * getAddAbi. The defaults here fill columns an insert leaves out, such as max_cache 10 and
     * enable 1.
     */
    private static String getCreateTableSQL() {
        return "CREATE TABLE " + PluginTable.TABLE_NAME
                + "("
                + PluginTable._id.name() + " INTEGER PRIMARY KEY,"
                + PluginTable.package_name.name() + " TEXT NOT NULL,"
                + PluginTable.name.name() + " TEXT,"
                + PluginTable.description.name() + " TEXT,"
                + PluginTable.update_version.name() + " LONG,"
                + PluginTable.icon_url.name() + " TEXT,"
                + PluginTable.download_url.name() + " TEXT,"
                + PluginTable.removable.name() + " INTEGER,"
                + PluginTable.visible.name() + " INTEGER,"
                + PluginTable.version.name() + " LONG,"
                + PluginTable.signature.name() + " TEXT,"
                + PluginTable.behavior.name() + " TEXT,"
                + PluginTable.install_tip.name() + " TEXT,"
                + PluginTable.type.name() + " INTEGER DEFAULT 0,"
                + PluginTable.enable.name() + " INTEGER DEFAULT 1,"
                + PluginTable.invoke_methods.name() + " TEXT,"
                + PluginTable.accessable.name() + " INTEGER DEFAULT 0,"
                + PluginTable.max_cache.name() + " INTEGER DEFAULT 10,"
                + PluginTable.patch_url.name() + " TEXT,"
                + PluginTable.patch_md5.name() + " TEXT,"
                + PluginTable.full_apk_md5.name() + " TEXT,"
                + PluginTable.dependence.name() + " TEXT,"
                + PluginTable.apk_size.name() + " TEXT,"
                + PluginTable.realtime_upload.name() + " INTEGER DEFAULT 0,"
                + PluginTable.broken.name() + " INTEGER DEFAULT 0,"
                + PluginTable.need_remove.name() + " INTEGER DEFAULT 0,"
                + PluginTable.abi.name() + " INTEGER DEFAULT 0,"
                + PluginTable.cmd_list.name() + " TEXT"
                + ");";
    }

    /**
     * PluginTable.abi is concatenated through the enum's toString, which for an enum without an
     * override equals its name.
     */
    private static String getAddAbi() {
        return "ALTER TABLE " + PluginTable.TABLE_NAME +
                " ADD COLUMN " + PluginTable.abi + " INTEGER DEFAULT 0;";
    }

    /**
     * Opens searchbox_aps.db. An open that fails with SQLiteException is retried once, after
     * creating an empty database file if none exists.
     */
    public static final class DbOpenHelper extends SQLiteOpenHelper {

        private String mDatabaseName;

        private Context mContext;

        /**
         * In debug builds the constructor also runs ProcessUtil's process check with the same
         * context.
         */
        public DbOpenHelper(Context context, String name, int version) {
            super(context, name, null, version);
            mContext = context;
            mDatabaseName = name;
            if (BaseConfiger.isDebug()) {
                ProcessUtil.checkNoMainProcessThrowException(context);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Called when the database has no schema yet; it builds the current schema, abi column
            // included.
            createPluginTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Switches on the target version: moving to version 2 adds the abi column, and any
            // other target changes nothing. Since onCreate already includes abi, this path runs
            // only for databases stored at version 1.
            switch (newVersion) {
                case VER_11_26:
                    addAbi(db);
                default:
                    break;
            }
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            // Locks on the helper, so the open, the recovery and the retry happen for one thread
            // at a time.
            synchronized (this) {
                try {
                    SQLiteDatabase database = super.getWritableDatabase();
                    return database;
                } catch (SQLiteException e) {
                    // Recovery: when the file is missing, opening it with CREATE_IF_NECESSARY
                    // creates an empty database file, which is then closed; failures in this step
                    // are ignored.
                    File databaseFile = mContext.getDatabasePath(mDatabaseName);
                    if (!databaseFile.exists()) {
                        try {
                            SQLiteDatabase.openDatabase(
                                    databaseFile.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY).close();
                        } catch (Exception exception) {

                        }
                    }

                    // The retry has no catch, so a second SQLiteException reaches the caller.
                    SQLiteDatabase database = super.getWritableDatabase();
                    return database;
                }
            }
        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            // Same recovery as getWritableDatabase, under the same lock.
            synchronized (this) {
                try {
                    SQLiteDatabase database = super.getReadableDatabase();
                    return database;
                } catch (SQLiteException e) {
                    File databaseFile = mContext.getDatabasePath(mDatabaseName);
                    if (!databaseFile.exists() && !databaseFile.exists()) {
                        try {
                            SQLiteDatabase.openDatabase(
                                    databaseFile.getPath(), null, SQLiteDatabase.CREATE_IF_NECESSARY).close();
                        } catch (Exception exception) {

                        }
                    }
                    // Second attempt. An exception here propagates to getQueryCursor, which
                    // catches SQLException, the superclass of SQLiteException.
                    SQLiteDatabase database = super.getReadableDatabase();
                    return database;
                }
            }
        }

        private void createPluginTable(SQLiteDatabase db) {
            db.execSQL(PluginControl.getCreateTableSQL());
        }

        private void addAbi(SQLiteDatabase db) {
            db.execSQL(PluginControl.getAddAbi());
        }

    }

}
