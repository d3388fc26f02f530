/*
 * Base URLs of one server environment: the auth and member APIs, and the auth web pages for login,
 * join, finding an id or password, terms and the bridge.
 */
package com.pridalio.android.paycologin.env;

/**
 * 환경별 서버 URL
 */
public interface BaseServerUrl {
    String getAuthApiUrl();

    String getMemberApiUrl();

    String getAuthLoginUrl();

    String getAuthJoinUrl();

    String getAuthFindIdUrl();

    String getAuthFindPasswordUrl();

    String getAuthServiceAgreementUrl();

    String getAuthServiceAgreementUrlByFirstParty();

    String getAuthBridgeUrl();
}
