/*
 * Blank checks for strings; trim strips every character up to U+0020, so tabs and newlines also
 * count as blank.
 */
package com.pridalio.android.paycologin.util;

public class StringUtils {

    /**
     * null, "" 또는 공백뿐인 문자열이면 true
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
