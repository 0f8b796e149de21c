/*
 * Holds a single Messenger in a field: set replaces it and get returns the latest value, which is
 * null until set is first called.
 */
package com.baidu.yiju.service.cocos.audioroom;

import android.os.Messenger;

public class ReplyToService implements IReplyToService {

    private Messenger mReplyTo = null;

    @Override
    public void set(Messenger replyTo) {
        mReplyTo = replyTo;
    }

    @Override
    public Messenger get() {
        return mReplyTo;
    }
}
