package com.syroren.im.model;

/**
 * Stands in for the HMR SDK's request id: a long id with the time the request started; equal by
 * id.
 */
public final class RequestId {
    private final long id;
    private final long currentTimeMillis = System.currentTimeMillis();

    public RequestId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RequestId && ((RequestId) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
