/*
 * Defines the SDK's numeric error codes and turns a code into an IxrorioIDException carrying a
 * fixed English message. The codes are grouped by hundreds: 1xx login state, 2xx network, 3xx
 * authentication, 4xx web view, with -1 for success, 0 for user cancel and 9999 as the catch-all.
 * newError is the short form that adds no extra text and no cause.
 */
package com.pridalio.android.hangameid;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

public class IxrorioIDError {
    public static final int AUTH_INVALID_OAUTH_CODE = 302;
    public static final int AUTH_INVALID_SIMPLE_TOKEN = 303;
    public static final int AUTH_JSON_PARSING_ERROR = 301;
    public static final int AUTH_UNKNOWN_ERROR = 399;
    public static final int NETWORK_CONNECTION_FAILED = 201;
    public static final int NETWORK_HTTP_ERROR = 202;
    public static final int NETWORK_MALFORMED_URL = 203;
    public static final int NOT_LOGGED_IN = 101;
    /**
     * IxrorioID.isSuccess treats an exception carrying this code the same as no exception at all.
     */
    public static final int SUCCESS = -1;
    public static final int UNKNOWN_ERROR = 9999;
    public static final int USER_CANCELED = 0;
    public static final int WEBVIEW_ERROR = 401;

    public static IxrorioIDException newError(@NonNull String domain, int code) {
        // Null append text and null cause give the bare message, for example code 101 yields "Not
        // logged in".
        return newErrorWithAppendMessage(domain, code, null, null);
    }

    /**
     * Codes without a case, including 9999, give "Unknown error".
     */
    public static IxrorioIDException newErrorWithAppendMessage(@NonNull String domain, int code, @Nullable String appendMessage, @Nullable Throwable throwable) {
        String message;
        switch (code) {
            case SUCCESS:
                message = "Succeeded.";
                break;
            case USER_CANCELED:
                message = "User canceled";
                break;
            case NOT_LOGGED_IN:
                message = "Not logged in";
                break;
            case NETWORK_CONNECTION_FAILED:
                message = "Network connection failed";
                break;
            case NETWORK_HTTP_ERROR:
                message = "Network HTTP error";
                break;
            case NETWORK_MALFORMED_URL:
                message = "Network error by malformed URL";
                break;
            case AUTH_JSON_PARSING_ERROR:
                message = "Auth json parsing error. Result data is not valid.";
                break;
            case AUTH_INVALID_OAUTH_CODE:
                message = "Auth invalid oauth code. OAuth code is not reusable.";
                break;
            case AUTH_INVALID_SIMPLE_TOKEN:
                message = "Auth invalid simple token";
                break;
            case AUTH_UNKNOWN_ERROR:
                message = "Auth unknown error";
                break;
            case WEBVIEW_ERROR:
                message = "WebView error";
                break;
            default:
                message = "Unknown error";
                break;
        }
        // The extra text is added in parentheses: code 202 with "timeout" gives "Network HTTP
        // error (timeout)"; null or empty text leaves the message as is.
        if (!TextUtils.isEmpty(appendMessage)) {
            message = new StringBuilder(message).append(" (").append(appendMessage).append(")").toString();
        }
        return new IxrorioIDException(domain, code, message, throwable);
    }
}
