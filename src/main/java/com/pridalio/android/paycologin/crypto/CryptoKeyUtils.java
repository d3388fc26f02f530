package com.pridalio.android.paycologin.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.pridalio.android.paycologin.auth.PaycoLoginInstance;

import java.security.SecureRandom;

/**
 * The password of the stored login data: made at random on first use and kept in this app's
 * private preferences, apart from the data, so each install has its own.
 */
public class CryptoKeyUtils {

    private static final String PREF_NAME = "com.pridalio.android.paycologin.key";

    public static synchronized String getKey() {
        SharedPreferences pref = PaycoLoginInstance.getInstance().getAppContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String key = pref.getString("key", null);
        if (key == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            pref.edit().putString("key", key).commit();
        }
        return key;
    }
}
