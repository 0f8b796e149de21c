/*
 * Keeps one "sids" string in memory and in the Shared cache, behind a lazily created singleton. A
 * dev flag, stored in the same cache as the text "true" or "false", decides which setter may
 * write: setSids works only while the flag is off, devSetSids only while it is on, and both ignore
 * empty input.
 */
package common.abtest;

import android.content.Context;
import android.text.TextUtils;

import common.db.Shared;

public class SidsManager {
    public static final String SIDS = "sids";

    /**
     * volatile, so the unlocked null check in getInstance never sees a half-built instance.
     */
    private static volatile SidsManager sInstance;
    private Context mContext;
    private String sids = "";
    private static final String SIDS_DEV = "sids_dev";



    private SidsManager(Context context){
        this.mContext = context;
    }

    public static SidsManager getInstance(Context context){
        if(sInstance == null){
            synchronized (SidsManager.class){
                if(sInstance == null){
                    // The application context is kept, so the singleton does not pin whichever
                    // Activity first asked for it.
                    sInstance = new SidsManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 设置sids参数
     */
    public void setSids(String sids) {
        if (isDev()) {
            return;
        }
        if (TextUtils.isEmpty(sids)) {
            return;
        }
        this.sids = sids;
        Shared.get(mContext).putCacheString(SIDS, sids);
    }

    /**
     * 获取sids参数
     */
    public String getSids() {
        String sids = this.sids;
        if (TextUtils.isEmpty(sids)) {
            // Falls back to the cache after a restart, when the field is still empty; the cached
            // value is not copied into the field, so each such call reads the cache again. The
            // method returns null rather than "" when neither source has a value.
            sids = Shared.get(mContext).getCacheString(SIDS, "");
        }
        return TextUtils.isEmpty(sids) ? null : sids;
    }

    /**
     * 用来设置是否是开发模式
     *      即开发模式不会保存setSids传入的sids数据，而是使用devSetSids设置进来的sids数据
     */
    @Deprecated
    public void setDev(boolean isDev) {
        Shared.get(mContext).putCacheString(SIDS_DEV, String.valueOf(isDev));
    }

    /**
     * 判断当前是否为开发模式
     */
    @Deprecated
    public boolean isDev() {
        return "true".equals(Shared.get(mContext).getCacheString(SIDS_DEV,"false")) ;
    }

    /**
     * 开发模式下，设置的sids数据
     */
    @Deprecated
    public void devSetSids(String sids){
        if (!isDev()) {
            return;
        }
        if (TextUtils.isEmpty(sids)) {
            return;
        }
        this.sids = sids;
        Shared.get(mContext).putCacheString(SIDS, sids);
    }


}
