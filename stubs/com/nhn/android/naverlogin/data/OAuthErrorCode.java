/* Stand-in for the old Naver login SDK's error codes, with the description each error is reported with. */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE(""),
    CLIENT_USER_CANCEL("the user cancelled the login"),
    SERVER_ERROR_ACCESS_DENIED("the login was refused");

    private final String desc;

    OAuthErrorCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
