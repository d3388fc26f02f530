package com.pridalio.android.paycologin.env;

import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;

/**
 * The URLs of the configured environment. The system property {@link #SERVER_URL}, when set, is
 * the address of the PAYCO servers and takes the place of the environment's own.
 */
public class ServerUrl {

    public static final String SERVER_URL = "paycologin.serverUrl";

    private static String at(String url) {
        String server = System.getProperty(SERVER_URL);
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    private static BaseServerUrl get() {
        return PaycoLoginConfig.getEnvType() == EnvType.REAL ? new RealServerUrl() : new DemoServerUrl();
    }

    public static String getAuthApiUrl() {
        return at(get().getAuthApiUrl());
    }

    public static String getMemberApiUrl() {
        return at(get().getMemberApiUrl());
    }

    public static String getAuthLoginUrl() {
        return at(get().getAuthLoginUrl());
    }

    public static String getAuthJoinUrl() {
        return at(get().getAuthJoinUrl());
    }

    public static String getAuthServiceAgreementUrl() {
        return at(get().getAuthServiceAgreementUrl());
    }

    public static String getAuthServiceAgreementUrlByFirstParty() {
        return at(get().getAuthServiceAgreementUrlByFirstParty());
    }
}
