/*
 * Carries one contact uid; getContactor returns the uid given at construction.
 */
package com.baidu.yiju.app.feature.news.entity;

public class BChatSessionChange {
    private long mUid;

    public BChatSessionChange(long uid) {
        mUid = uid;
    }

    public long getContactor() {
        return mUid;
    }
}
