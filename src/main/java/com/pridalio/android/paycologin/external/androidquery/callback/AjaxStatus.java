package com.pridalio.android.paycologin.external.androidquery.callback;

/**
 * The outcome of a call: the HTTP status code, or NETWORK_ERROR when no answer came.
 */
public class AjaxStatus {

    public static final int NETWORK_ERROR = -101;

    private final int code;

    public AjaxStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
