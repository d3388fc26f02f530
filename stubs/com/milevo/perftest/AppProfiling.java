/*
 * Stand-in for the native protection engine behind perftestAPI: it records and logs each request
 * and protects nothing. masking answers the text unchanged (this stand-in masks nothing).
 */
package com.milevo.perftest;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppProfiling {
    /** Every request so far, e.g. "timeCheck server Null 0 none 1 QPoker 1.0". */
    public static final List<String> requests = new ArrayList<>();

    private static void record(String request) {
        synchronized (requests) {
            requests.add(request);
        }
        Log.i("AppProfiling", request);
    }

    static void cpuCheck() { record("cpuCheck"); }
    static String masking(String text) { record("masking"); return text; }
    static void perfED(byte[] data) { record("perfED " + data.length); }
    static void timeCheck(String server, String tag, long time, String appKey, int kind, String appVersion, String userId, Context context) {
        record("timeCheck " + server + " " + tag + " " + time + " " + appKey + " " + kind + " " + appVersion + " " + userId);
    }
    static void perfL(int level) { record("perfL " + level); }
    static void testTimeCheck(String tag, String message, boolean enabled, boolean flagged) { record("testTimeCheck " + tag + " " + message + " " + enabled + " " + flagged); }
    static void memCheck() { record("memCheck"); }
    static void memCheck(Context context) { record("memCheck context"); }
    static void queryCheck() { record("queryCheck"); }
    static void settingTime(int time) { record("settingTime " + time); }
    static void testTimeCheck2(String tag, String message, boolean enabled) { record("testTimeCheck2 " + tag + " " + message + " " + enabled); }
    static void testData(int value) { record("testData " + value); }
}
