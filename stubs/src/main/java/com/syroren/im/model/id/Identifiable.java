package com.syroren.im.model.id;

/**
 * Stands in for the HMR SDK's id of a message party: a user or a chat room.
 */
public abstract class Identifiable {

    public abstract long getId();

    public abstract boolean valid();

    public static boolean equals(Identifiable a, Identifiable b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.getClass() == b.getClass() && a.getId() == b.getId();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Identifiable && equals(this, (Identifiable) o);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(getId()) * 31 + getClass().getSimpleName().hashCode();
    }
}
