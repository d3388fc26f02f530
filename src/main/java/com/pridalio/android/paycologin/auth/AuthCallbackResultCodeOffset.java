package com.pridalio.android.paycologin.auth;

/**
 * Activity result codes of the login screens and the PAYCO app beside RESULT_OK and
 * RESULT_CANCELED, each in its current and its old form.
 */
public enum AuthCallbackResultCodeOffset {
    LOGIN_FAIL(1), ONETIME_SUCCESS(2), AGREEMENT_SUCCESS(3), JOIN_PAYCOAPP_SUCCESS(4), JOIN_FAIL(5);

    private static final int BASE = 0x7300;
    private static final int OLD_BASE = 0x7200;

    private final int offset;

    AuthCallbackResultCodeOffset(int offset) {
        this.offset = offset;
    }

    public int toResultCode() {
        return BASE + offset;
    }

    public int getOldResultCode() {
        return OLD_BASE + offset;
    }
}
