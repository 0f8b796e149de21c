package common.share.social.core.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes for the share activities: a new code on every call, so a result or a waiting
 * listener always belongs to one share.
 */
public class RequestCodeManager {
    private static final AtomicInteger sNextCode = new AtomicInteger(0x5300);

    public static int nextCode(String mediaType) {
        // Activity request codes must fit in 16 bits
        return sNextCode.getAndIncrement() & 0xffff;
    }
}
