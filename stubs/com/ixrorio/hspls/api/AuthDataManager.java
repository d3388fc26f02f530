/*
 * Stand-in for the legacy HSP login-data store. This platform stand-in never wrote legacy login
 * data, so there is none to load.
 */
package com.ixrorio.hspls.api;

public final class AuthDataManager {
    private AuthDataManager() {}

    public static Object loadLoginAuthDataNeo() {
        return null;
    }
}
