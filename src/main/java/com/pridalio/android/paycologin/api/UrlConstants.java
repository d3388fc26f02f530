/*
 * Holds server base addresses and format templates for three environments, alpha, demo and real,
 * with matching names in each group so code can pick one group per environment. Templates use
 * positional specifiers such as %1$s, which a Java formatter fills by index. Arguments must
 * therefore be given in the order each template expects. A template with five specifiers needs at
 * least five arguments.
 */
package com.pridalio.android.paycologin.api;

public class UrlConstants {
	/*
	 * NELO2 서버 URL.
	 */
	public static final String NELO2_API_SERVER_URL = "http://log-collector.example/_store";

	/*
	 * Alpha URL.
	 */
	public static final String ALPHA_AUTH_API_SERVER_URL = "https://alpha-id.payco.com/oauth2.0";
	/**
	 * The alpha and demo groups share the same member server base; only the real group uses a
	 * different one.
	 */
	public static final String ALPHA_MEMBER_API_SERVER_URL = "https://dev-apis.krp.toastoven.net/payco/member";
	/**
	 * The bridge template takes four arguments in order: access token, client id, next URL and
	 * user locale.
	 */
	public static final String ALPHA_AUTH_BRIDGE_URL = "https://alpha-id.payco.com/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
	/**
	 * The login template takes five arguments: service provider code, client id, redirect URI, the
	 * terms flag and user locale. For example, the arguments ("A", "B", "C", "Y", "ko_KR") put A
	 * after serviceProviderCode= and ko_KR, a LangType server code, after userLocale=.
	 */
	public static final String ALPHA_AUTH_LOGIN_SERVER_URL = "https://alpha-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	/**
	 * The join template matches the login template argument for argument; only the view type
	 * differs, so the same argument list fills both.
	 */
	public static final String ALPHA_AUTH_JOIN_SERVER_URL = "https://alpha-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	/**
	 * The find-ID and find-password templates each take three arguments: service provider code, a
	 * login URL and user locale.
	 */
	public static final String ALPHA_AUTH_FIND_ID_SERVER_URL = "https://alpha-id.payco.com/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	public static final String ALPHA_AUTH_FIND_PASSWORD_SERVER_URL = "https://alpha-id.payco.com/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	/**
	 * The terms templates take two arguments, a token and then the user locale; the first-party
	 * variant below points to a different page with the same two arguments.
	 */
	public static final String ALPHA_TERMS_URL = "https://alpha-id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
	public static final String ALPHA_TERMS_FIRST_PARTY_URL = "https://alpha-id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";

	/*
	 * Demo URL.
	 */
	public static final String DEMO_AUTH_API_SERVER_URL = "https://demo-id.payco.com/oauth2.0";
	/**
	 * This value is identical to the alpha member server base.
	 */
	public static final String DEMO_MEMBER_API_SERVER_URL = "https://dev-apis.krp.toastoven.net/payco/member";
	public static final String DEMO_AUTH_BRIDGE_URL = "https://demo-id.payco.com/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
	/**
	 * The demo templates mirror the alpha ones in argument count and order; only the host differs.
	 */
	public static final String DEMO_AUTH_LOGIN_SERVER_URL = "https://demo-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	public static final String DEMO_AUTH_JOIN_SERVER_URL = "https://demo-id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	public static final String DEMO_AUTH_FIND_ID_SERVER_URL = "https://demo-id.payco.com/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	public static final String DEMO_AUTH_FIND_PASSWORD_SERVER_URL = "https://demo-id.payco.com/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	public static final String DEMO_TERMS_URL = "https://demo-id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
	public static final String DEMO_TERMS_FIRST_PARTY_URL = "https://demo-id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";

	/*
	 * Real URL.
	 */
	public static final String REAL_AUTH_API_SERVER_URL = "https://id.payco.com/oauth2.0";
	/**
	 * This is the only member server base that differs from the other environments.
	 */
	public static final String REAL_MEMBER_API_SERVER_URL = "https://apis3.krp.toastoven.net/payco/member";
	public static final String REAL_AUTH_BRIDGE_URL = "https://id.payco.com/login.nhn?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
	/**
	 * Takes the same five arguments, in the same order, as the alpha and demo login templates.
	 */
	public static final String REAL_AUTH_LOGIN_SERVER_URL = "https://id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	public static final String REAL_AUTH_JOIN_SERVER_URL = "https://id.payco.com/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	public static final String REAL_AUTH_FIND_ID_SERVER_URL = "https://id.payco.com/findid.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	public static final String REAL_AUTH_FIND_PASSWORD_SERVER_URL = "https://id.payco.com/findpwd.nhn?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	/**
	 * Takes the same token and locale arguments as the alpha and demo terms templates.
	 */
	public static final String REAL_TERMS_URL = "https://id.payco.com/viewServiceOffer.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
	public static final String REAL_TERMS_FIRST_PARTY_URL = "https://id.payco.com/viewServiceProvision.nhn?token=%1$s&titleYN=N&userLocale=%2$s";
}
