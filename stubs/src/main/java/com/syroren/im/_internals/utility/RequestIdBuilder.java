package com.syroren.im._internals.utility;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stands in for the HMR SDK's request id source.
 */
public final class RequestIdBuilder {
    private static final AtomicLong NEXT = new AtomicLong(1);

    public static long generateRequestId() {
        return NEXT.getAndIncrement();
    }
}
