package com.pridalio.android.paycologin.log;

/**
 * Remote log collector (Nelo2). No collector is configured for this build, so nothing is sent:
 * Logger has already written each message to logcat.
 */
public class NeloLogger {

    public static void info(String tag, String message) {
    }

    public static void error(String tag, String message) {
    }
}
