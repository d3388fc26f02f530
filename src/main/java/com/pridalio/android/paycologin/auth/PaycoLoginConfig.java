/*
 * Static read-through to the configuration held in PaycoLoginSessionManager's field, read anew on
 * each call. It also gives the fixed redirect URIs and the language of the system locale.
 */
package com.pridalio.android.paycologin.auth;

import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.LangType;
import com.pridalio.android.paycologin.PaycoLoginManagerConfiguration;
import com.pridalio.android.paycologin.util.AuthLocaleUtils;

/**
 * The configuration PaycoLoginManager.init gave the session manager. Debug and language are read
 * by static initialisers too, so they answer before init.
 */
public class PaycoLoginConfig {

    /**
     * Null until a configuration is set, so before then every getter that reads it, apart from
     * isDebugEnable, throws NullPointerException.
     */
    private static PaycoLoginManagerConfiguration get() {
        return PaycoLoginSessionManager.paycoLoginManagerConfiguration;
    }

    public static String getServiceProviderCode() {
        return get().getServiceProviderCode();
    }

    public static String getClientId() {
        return get().getClientId();
    }

    public static String getClientSecret() {
        return get().getClientSecret();
    }

    public static String getAppName() {
        return get().getAppName();
    }

    public static EnvType getEnvType() {
        return get().getEnvType();
    }

    public static boolean isDebugEnable() {
        return get() != null && get().isDebug();
    }

    public static LangType getLangType() {
        // Maps the system locale's language through LangType; it depends only on the device, not
        // on the configuration.
        return LangType.getLangType(AuthLocaleUtils.getSystemLocaleLang());
    }

    public static String getAuthRedirectUri() {
        return PaycoLoginConstants.AUTH_REDIRECT_URI;
    }

    public static String getAuthAgreementRedirectUri() {
        return PaycoLoginConstants.AUTH_AGREEMENT_REDIRECT_URI;
    }
}
