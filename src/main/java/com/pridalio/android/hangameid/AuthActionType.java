/*
 * Names the four authentication actions the login SDK distinguishes.
 */
package com.pridalio.android.hangameid;

public enum AuthActionType {
    SIMPLE_ACCOUNT,
    SIMPLE_LOGIN,
    WEBVIEW_LOGIN,
    VIEW_LOGOUT
}
