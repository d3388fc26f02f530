/*
 * Stand-in for the HSP platform SDK's preference helper. "WithPackg"/"WithPackageNm" name one
 * preference file per application package; every member here reads and writes that file.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.ui.ResourceUtil;

public final class PreferenceUtil {
    private PreferenceUtil() {}

    public static SharedPreferences getPreferencesWithPackageNm(Context context) {
        return context.getSharedPreferences(context.getPackageName() + ".hsp", Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return getPreferencesWithPackageNm(ResourceUtil.getContext());
    }

    public static void savePreference(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void savePreferenceWithPackg(String key, String value) {
        savePreference(prefs(), key, value);
    }

    public static void savePreferenceWithPackg(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean containsValPreferenceWithPackg(String key) {
        return prefs().contains(key);
    }

    public static boolean getBooleanValPreferenceWithPackg(String key) {
        return prefs().getBoolean(key, false);
    }

    public static String getValPreferenceWithPackg(String key) {
        return prefs().getString(key, null);
    }
}
