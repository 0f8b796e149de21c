package com.renvaza;

/**
 * Stands in for the Hydra transport's numbered broadcast group.
 */
public class DigitGroup {
    private final long id;

    public DigitGroup(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
