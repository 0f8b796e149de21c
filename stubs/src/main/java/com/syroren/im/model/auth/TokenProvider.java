package com.syroren.im.model.auth;

/**
 * Stands in for the HMR SDK's token provider: the login token of a user.
 */
public interface TokenProvider {
    byte[] getToken(long uid);
}
