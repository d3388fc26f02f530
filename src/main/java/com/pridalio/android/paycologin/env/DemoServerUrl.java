/*
 * Returns the demo environment's endpoints as constant strings: base addresses for the auth and
 * member APIs, and page templates filled by position through String.format. The templates take
 * different numbers of arguments, so each caller must match the count and order of the
 * placeholders. If too few arguments are given, format throws.
 */
package com.pridalio.android.paycologin.env;

/**
 * 데모설정값
 */
public class DemoServerUrl implements BaseServerUrl {
    @Override
    public String getAuthApiUrl() {
        return "https://demo-id.payco.com/oauth2.0";
    }

    @Override
    public String getMemberApiUrl() {
        // The member API uses the same host as the alpha environment, not a demo host.
        return "https://dev-apis.krp.toastoven.net/payco/member";
    }

    @Override
    public String getAuthLoginUrl() {
        return "https://demo-id.payco.com/oauth2.0/authorize?"
                + "serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app"
                + "&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    }

    @Override
    public String getAuthJoinUrl() {
        return "https://demo-id.payco.com/oauth2.0/authorize?"
                + "serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join"
                + "&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
    }

    @Override
    public String getAuthFindIdUrl() {
        return "https://demo-id.payco.com/findid.nhn?"
                + "serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    }

    @Override
    public String getAuthFindPasswordUrl() {
        return "https://demo-id.payco.com/findpwd.nhn?"
                + "serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
    }

    @Override
    public String getAuthServiceAgreementUrl() {
        // Both agreement templates take two arguments: the token first, then the locale.
        return "https://demo-id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    }

    @Override
    public String getAuthServiceAgreementUrlByFirstParty() {
        return "https://demo-id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
    }

    @Override
    public String getAuthBridgeUrl() {
        // Four arguments: access token, client id, next URL and locale.
        return "https://demo-id.payco.com/login.nhn?" + "m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s"
                + "&smsAuthInfoYn=Y&userLocale=%4$s";
    }
}
