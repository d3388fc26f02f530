/*
 * Reads a string resource in a chosen language without changing the app's own configuration, and
 * reports the default locale's language code.
 */
package com.pridalio.android.paycologin.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.pridalio.android.paycologin.LangType;

import java.util.Locale;

public class AuthLocaleUtils {

    private static final String TAG = AuthLocaleUtils.class.getSimpleName();

    public static String getSystemLocaleLang() {
        return Locale.getDefault().getLanguage();
    }

    public static String getStringLocaleLang(Context context, LangType locale, int resid) {

        Resources res = context.getResources();
        // Copies the configuration so that setting the locale does not change the one shared by
        // the context's Resources.
        Configuration conf = new Configuration(res.getConfiguration());
        conf.locale = new Locale(locale.getCode());
        // A separate Resources over the same assets makes getString resolve against the overridden
        // locale.
        res = new Resources(res.getAssets(),res.getDisplayMetrics(),conf);

        return res.getString(resid);
    }
}
