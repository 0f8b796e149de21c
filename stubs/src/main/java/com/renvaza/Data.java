package com.renvaza;

/**
 * Stands in for the Hydra transport's message body.
 */
public class Data {
    private final byte[] bytes;

    public Data(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
