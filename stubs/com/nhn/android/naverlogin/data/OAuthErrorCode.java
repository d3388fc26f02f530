/* Stand-in for the old Naver login SDK's error codes, with the description each error is reported with. */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE(""),
    CLIENT_USER_CANCEL("the user cancelled the login"),
    CLIENT_ERROR_NO_CLIENTID("no client id or client secret was given");

    private final String desc;

    OAuthErrorCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
