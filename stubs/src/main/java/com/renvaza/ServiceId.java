package com.renvaza;

/**
 * Stands in for the Hydra transport's address of a server-side service.
 */
public class ServiceId {
    private final String name;

    public ServiceId(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
