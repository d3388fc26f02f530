package com.pridalio.android.paycologin.auth;

/**
 * startActivityForResult request codes of the login screens and the PAYCO app, each in its
 * current and its old form.
 */
public enum AuthCallbackRequestCodeOffset {
    LOGIN(1), ONETIME(2), AGREEMENT(3), JOIN(4);

    private static final int BASE = 0x7300;
    private static final int OLD_BASE = 0x7200;

    private final int offset;

    AuthCallbackRequestCodeOffset(int offset) {
        this.offset = offset;
    }

    public int toRequestCode() {
        return BASE + offset;
    }

    public int getOldRequestCode() {
        return OLD_BASE + offset;
    }
}
