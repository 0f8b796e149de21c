/*
 * Checks that lookups of IReplyToService through ServiceManager share one stored Messenger, so a
 * value set through one lookup is visible through the next.
 */
package com.baidu.yiju.service.cocos.audioroom;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.baidu.pyramid.runtime.service.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyToServiceTest {

    /** The game engine stores its reply Messenger in one lookup and reads it back in another. */
    @Test
    public void messengerSetThroughOneLookupIsSeenByTheNext() {
        IReplyToService first = ServiceManager.getService(IReplyToService.SERVICE_REFERENCE);
        // The store starts empty; a Messenger left over from elsewhere would fail this test.
        assertNull(first.get());
        Messenger replyTo = new Messenger(new Handler(Looper.getMainLooper()));
        first.set(replyTo);

        IReplyToService second = ServiceManager.getService(IReplyToService.SERVICE_REFERENCE);
        // The check is for the identical object, not an equal one.
        assertSame(replyTo, second.get());
    }
}
