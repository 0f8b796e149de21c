package com.renvaza;

/**
 * Stands in for the Hydra transport's login token.
 */
public class Token {
    private final byte[] token;

    public Token(byte[] token) {
        this.token = token;
    }

    public byte[] getToken() {
        return token;
    }
}
