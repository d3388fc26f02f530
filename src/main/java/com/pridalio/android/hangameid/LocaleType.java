/*
 * Maps each supported UI language to a short code, a server locale code and a Java Locale.
 * getLangType resolves a short code back to a constant, falling back to ENGLISH for anything
 * unmatched.
 */
package com.pridalio.android.hangameid;

import java.util.Locale;

public enum LocaleType {
    KOREAN("ko", "ko_KR", Locale.KOREA),
    ENGLISH("en", "en_US", Locale.US);
    
    private String code;
    private Locale locale;
    private String serverCode;

    /**
     * The constructor takes the server code before the locale, a different order from the constant
     * declarations.
     */
    private LocaleType(String code, String serverCode, Locale locale) {
        this.code = code;
        this.serverCode = serverCode;
        this.locale = locale;
    }

    public String getCode() {
        return this.code;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public String getServerCode() {
        return this.serverCode;
    }

    public static LocaleType getLangType(String code) {
        for (LocaleType lang : values()) {
            if (lang.getCode().equals(code)) {
                return lang;
            }
        }
        // Reached for any unlisted code and for null, since equals(null) is false: "ja" or null
        // give ENGLISH, "ko" gives KOREAN.
        return ENGLISH;
    }
}
