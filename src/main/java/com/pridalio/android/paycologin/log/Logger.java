/*
 * Wraps android.util.Log so every message is printed under a "[PaycoLoginSDK:className]" tag,
 * preceded by a dashed separator line and prefixed with its LogType name. The DEBUG flag governs
 * both paths: debug messages print only while it is true, and info and error messages are also
 * passed to NeloLogger only while it is false.
 */
package com.pridalio.android.paycologin.log;

import android.util.Log;

import com.pridalio.android.paycologin.auth.PaycoLoginConfig;

public class Logger {

    public static String TAG = "PaycoLoginSDK";

    /**
     * Read once from PaycoLoginConfig when the class loads; being public and non-final, it can be
     * reassigned later, and the change applies to every following call.
     */
    public static boolean DEBUG = PaycoLoginConfig.isDebugEnable();

    public enum LogType {
        DEBUG, INFO, WARNING, ERROR
    }

    private static String getTagName(String className) {
        // For example, className "UserPreference" gives the tag "[PaycoLoginSDK:UserPreference]".
        return String.format("[%s:%s]", TAG, className);
    }

    public static void d(String className, String message) {
        if (DEBUG) {
            Log.d(getTagName(className), "-------------------");
            Log.d(getTagName(className), LogType.DEBUG + ":" + message);
        }
    }

    public static void i(String className, String message) {
        Log.i(getTagName(className), "-------------------");
        Log.i(getTagName(className), LogType.INFO + ":" + message);

        if (!DEBUG) {
            NeloLogger.info(getTagName(className), message);
        }
    }

    public static void w(String className, String message) {
        Log.w(getTagName(className), "-------------------");
        Log.w(getTagName(className), LogType.WARNING + ":" + message);
    }

    public static void e(String className, String message) {
        Log.e(getTagName(className), "-------------------");
        Log.e(getTagName(className), LogType.ERROR + ":" + message);

        if (!DEBUG) {
            NeloLogger.error(getTagName(className), message);
        }
    }

    public static void e(String className, String message, Throwable throwable) {
        Log.e(getTagName(className), "-------------------");
        Log.e(getTagName(className), LogType.ERROR + ":" + message, throwable);

        if (!DEBUG) {
            // The stack trace is appended after a "|" so the forwarded entry carries both the
            // message and the trace in one string.
            NeloLogger.error(getTagName(className), message + "|" + getStackTraceString(throwable));
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

}
