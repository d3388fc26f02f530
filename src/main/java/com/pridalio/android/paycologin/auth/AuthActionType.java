package com.pridalio.android.paycologin.auth;

/**
 * 인증 WebView 에서 열 화면
 */
public enum AuthActionType {
    LOGIN, JOIN, SERVICE_AGREEMENT
}
