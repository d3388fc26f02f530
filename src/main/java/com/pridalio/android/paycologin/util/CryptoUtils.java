/*
 * Wraps PaycoLoginCrypto's encrypt and decrypt. On any failure it logs the error and returns the
 * input unchanged, so a caller gets back the original text rather than an exception.
 */
package com.pridalio.android.paycologin.util;

import com.pridalio.android.paycologin.crypto.PaycoLoginCrypto;
import com.pridalio.android.paycologin.log.Logger;

public class CryptoUtils {

    private static final String TAG = CryptoUtils.class.getSimpleName();

    public static String encode(String val) {
        try {
            val = PaycoLoginCrypto.encrypt(val);
        } catch (Exception e) {
            Logger.e(TAG,e.getMessage(),e);
        }
        return val;
    }

    public static String decode(String val) {
        try {
            val = PaycoLoginCrypto.decrypt(val);
        } catch (Exception e) {
            Logger.e(TAG,e.getMessage(),e);
        }
        return val;
    }
}
