/*
 * Exposes a static facade whose methods each forward their arguments to AppProfiling and return
 * its result unchanged. The three startTimeCheck variants share the public timeCheckStarted flag,
 * so only the first of them to run in a process reaches AppProfiling.timeCheck. loadSignature
 * reads the app's first signing certificate from PackageManager and keeps it as a character string
 * in signatureString. The server constants supply the default collector host for the time-check
 * calls, and LANGUAGE maps language names to small integer codes.
 */
package com.milevo.perftest;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class perftestAPI {
    /**
     * Host-and-port strings for log collectors; the two startTimeCheck variants without a server
     * argument always pass TOAST_CLOUD_LOGCRASH_SERVER.
     */
    public static final String DEFAULT_NELO_SERVER = "nelo-collector.example:80";
    public static final String JP_LINEGAME_NELO_SERVER = "nelo-collector-jp.example:10006";
    public static final String TOAST_CLOUD_LOGCRASH_SERVER = "api-logncrash.cloud.pridalio.com:80";
    public static final String TOAST_CLOUD_LOGCRASH_SERVER_ALPHA = "10.161.241.68:80";
    public static final String TOAST_CLOUD_LOGCRASH_SERVER_BETA = "beta-api-logncrash.cloud.pridalio.com:80";
    public static final String VERSION = "1.4.2";
    private static Activity activity = null;
    private static Context context = null;
    private static String deviceModel = "N/A";
    /**
     * Stays 0 here; setPerfLevel forwards its level to AppProfiling.perfL and does not write this
     * field.
     */
    private static int perfLevel = 0;
    private static String maskedText = "";
    private static String signatureString = "N/A";
    /**
     * Public and never reset in this class, so once any start method sets it, later start calls in
     * the same process return without effect.
     */
    public static boolean timeCheckStarted = false;
    public static int testData = 0;
    public static int timeSetting = 0;

    /**
     * Codes run 0 to 6 in declaration order, so getValue currently equals ordinal(); reordering
     * constants would break that match but not getValue.
     */
    public enum LANGUAGE {
        English(0),
        SimplifiedChinese(1),
        TraditionalChinese(2),
        Japanese(3),
        Thai(4),
        Vietnamese(5),
        BahasaIndonesia(6);
        
        private final int code;

        LANGUAGE(int code) {
            this.code = code;
        }

        public int getValue() {
            return this.code;
        }
    }

    /**
     * Returns true after caching the first signature as text, and false only when the package
     * lookup throws NameNotFoundException.
     */
    public static boolean loadSignature(Context appContext) {
        try {
            Signature[] signatures = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // toChars renders the certificate bytes as hexadecimal characters, so signatureString
            // holds a printable form rather than raw bytes.
            signatureString = new String(signatures[0].toChars());
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void checkCpu() {
        AppProfiling.cpuCheck();
    }

    public static String maskString(String text) {
        return AppProfiling.masking(text);
    }

    public static void perfEncryptData(byte[] data) {
        AppProfiling.perfED(data);
    }

    public static void startTimeCheck(String appKey, String appVersion, String userId, Context appContext) {
        // The flag is set before calling timeCheck, so a second call made while timeCheck is still
        // running is already blocked.
        if (!timeCheckStarted) {
            timeCheckStarted = true;
            // Passes "Null" as the tag, a zero start value and a fixed 1.
            AppProfiling.timeCheck(TOAST_CLOUD_LOGCRASH_SERVER, "Null", 0L, appKey, 1, appVersion, userId, appContext);
        }
    }

    public static void startTimeCheckWithTag(String tag, String appKey, String appVersion, String userId, Context appContext) {
        if (!timeCheckStarted) {
            timeCheckStarted = true;
            AppProfiling.timeCheck(TOAST_CLOUD_LOGCRASH_SERVER, tag, 0L, appKey, 1, appVersion, userId, appContext);
        }
    }

    /**
     * Same as startTimeCheckWithTag except the caller picks the collector host instead of the
     * default.
     */
    public static void startTimeCheckWithServer(String tag, String appKey, String appVersion, String userId, Context appContext, String server) {
        if (!timeCheckStarted) {
            timeCheckStarted = true;
            AppProfiling.timeCheck(server, tag, 0L, appKey, 1, appVersion, userId, appContext);
        }
    }

    public static void setPerfLevel(int level) {
        AppProfiling.perfL(level);
    }

    public static void runTestTimeCheck(String tag, String message, boolean enabled) {
        // Always passes true for the final argument; runTestTimeCheckFlagged lets the caller
        // choose it.
        AppProfiling.testTimeCheck(tag, message, enabled, true);
    }

    public static void runTestTimeCheckFlagged(String tag, String message, boolean enabled, boolean flagged) {
        AppProfiling.testTimeCheck(tag, message, enabled, flagged);
    }

    public static void checkMemory() {
        AppProfiling.memCheck();
    }

    public static void checkMemoryWithContext(Context appContext) {
        AppProfiling.memCheck(appContext);
    }

    public static void checkQuery() {
        AppProfiling.queryCheck();
    }

    public static void setSettingTime(int time) {
        AppProfiling.settingTime(time);
    }

    public static void runTestTimeCheckAlt(String tag, String message, boolean enabled) {
        AppProfiling.testTimeCheck2(tag, message, enabled);
    }

    public static void runTestData(int value) {
        AppProfiling.testData(value);
    }
}
