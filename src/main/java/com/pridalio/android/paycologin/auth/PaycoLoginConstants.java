/*
 * Collects the constants the auth flow shares: query parameter names and values, redirect URIs,
 * intent actions, error and return codes, API-level thresholds, and the URL prefixes and
 * JavaScript templates used for SMS and phone-number autofill.
 */
package com.pridalio.android.paycologin.auth;

import android.os.Build;

/**
 * 인증관련 상수 저장.
 */
public class PaycoLoginConstants {
    public static final String PARAM_CODE = "code";
    public static final String PARAM_EXTRA_INFO = "serviceExtra";
    public static final String INVALID = "N";
    /**
     * Passed as the fourth format argument of the login and join URL templates.
     */
    public static final String VALID = "Y";
    public static final String PARAM_AUTH_GRANT_TYPE = "authorization_code";
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final String MEMBER_SERVER_API_VERSION = "1.0";
    public static final String PAYCO_LOGIN_SDK_VERSION_1_0_2 = "1.0.2";
    public static final String PARAM_AUTH_ACTION_TYPE = "authActionType";
    public static final String PARAM_PROVISION_TOKEN_INFO_OBJECT = "provisionTokenInfo";
    public static final String PARAM_WEBVIEW_HISTORY_FILTERING = "isBackButton";
    /**
     * A page URL whose isBackButton parameter has this value, compared trimmed and
     * case-insensitively, clears the WebView's back history.
     */
    public static final String PARAM_WEBVIEW_HISTORY_FILTERING_VALUE = "false";
    /**
     * Appended after the login or join URL, so it starts with '&' to extend an existing query;
     * %1$s takes the SDK build value.
     */
    public static final String LOGIN_WEBVIEW_PARAM_SDK_VERSION = "&sdkVersion=%1$s";
    
    public static final String PARAM_HTTP_METHOD_POST = "POST";

    public static final String DEFAULT_IP = "127.0.0.1";
    public static final String PAYCO_AUTH_LOGIN_ACTION_FOR_OTHERAPP = "com.milevo.androidapp.action.PAYCO_AUTH_LOGIN";
    public static final String PAYCO_AUTH_LOGIN_ACTION_FOR_PAYCOAPP = "com.milevo.payapp.action.AUTH_LOGIN";
    public static final String PAYCO_AUTH_JOIN_ACTION_FOR_PAYCOAPP = "com.milevo.payapp.action.AUTH_JOIN";
    public static final String PAYCO_AUTH_APP_PACKAGE_NAME_FOR_PAYCOAPP = "com.milevo.payapp";
    public static final String PAYCO_SERVICE_NAME = "PAYCO";
    //인증 선택서비스별 Redirect URL
    public static final String AUTH_REDIRECT_URI = "https://payco/oauth2.0/appCallback";
    public static final String AUTH_AGREEMENT_REDIRECT_URI = "https://payco/agreement/appCallback";
    
    //AUTHORIZATION 유효성 체크
    public static final String API_ERROR_CODE_AUTH_FAIL = "024"; // AUTH 인증 실패

    public static final String API_ERROR_CODE_NOT_AGREEMENT = "430"; // 미동의자
    public static final String SERVICE_PROVIDER_CODE_BY_THIRD_PARTY = "FRIENDS"; // 제휴사

    public static final String RETURN_CODE_SUCCESS = "0";
    
    public static final String DEFAULT_UI_COLOR = "#fc1b2a";
    
    /**
     * Compared with <= against Build.VERSION.SDK_INT: the last Jelly Bean release and KitKat.
     */
    public static final int BUILD_VERSION_CODES_JELLYBEAN = Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final int BUILD_VERSION_CODES_KITKAT = Build.VERSION_CODES.KITKAT;
    
    //인증라이브러리 간편 연동
    public static final String AUTH_SMS_CHECK_PREFIX = "[PAYCO]";
    /**
     * Formatted with the device number after a fixed +82; loading it as a URL calls the page's
     * fillPhoneNumber.
     */
    public static final String AUTH_SMS_INFO_BY_PHONE_NUMBER_JS_CALLBACK = "javascript:fillPhoneNumber(\"0\", \"+82%1$s\");";
    /**
     * %1$s takes the extracted SMS code; the result is loaded as a javascript: URL into the
     * current page.
     */
    public static final String AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER_JS_CALLBACK = "javascript:fillSmsInfo(\"0\", \"%1$s\");";
    /**
     * Navigation URLs are matched against these by prefix, so such requests are consumed by the
     * app instead of loaded.
     */
    public static String AUTH_SMS_INFO_BY_PHONE_NUMBER = "payco://getPhoneNumber?callback=fillPhoneNumber";
    public static String AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER = "payco://getPaycoSmsAuthInfo?callback=fillSmsInfo";
    /**
     * Compared with equals against the trimmed sender of each SMS, so the sender must match
     * exactly.
     */
    public static final String CALL_CENTER_TELEPHONE_NUMBER = "15446891";
    
    //nelo2 프로젝트 이름
    public static final String NELO2_PROJECT_NAME_REAL = "paycoid_android";
    public static final String NELO2_PROJECT_NAME_ALPHA = "paycoid_android_dev";
    
    public static final String AID_SID = "payco_app";
    public static final String AID_TOAST_BID_PARAM = "&toast_bid=donotsetcookie";
}
