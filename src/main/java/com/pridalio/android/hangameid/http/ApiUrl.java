package com.pridalio.android.hangameid.http;

import com.pridalio.android.hangameid.ServerType;

/**
 * Addresses of the Hangame ID auth server. The server's base address (scheme, host and port) is a
 * setting, the system property "hangameid.server"; the server type's prefix picks the alpha or
 * real service under it.
 */
public class ApiUrl {

    public static final String SERVER_PROPERTY = "hangameid.server";

    public enum API_TYPE {
        WEBVIEW_LOGIN("/login"),
        TOKEN_FROM_CODE("/oauth/token"),
        TOKEN_FROM_SIMPLE_TOKEN("/oauth/simpleToken"),
        LOGOUT_TOKEN("/oauth/logout"),
        LOGOUT_SIMPLE_TOKEN("/oauth/simpleToken/logout");

        private final String path;

        API_TYPE(String path) {
            this.path = path;
        }

        public String getUrl(ServerType serverType) {
            return System.getProperty(SERVER_PROPERTY, "") + "/" + serverType.getUrlPrefix() + "id" + path;
        }
    }

    /**
     * The client id of the SDK's own login page, per server.
     */
    public static String getSimpleLoginClientId(ServerType serverType) {
        return serverType.getUrlPrefix() + "ixrorioid.simplelogin";
    }
}
