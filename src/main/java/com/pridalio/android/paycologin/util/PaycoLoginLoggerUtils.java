package com.pridalio.android.paycologin.util;

import com.pridalio.android.paycologin.log.Logger;

import org.json.JSONObject;

public class PaycoLoginLoggerUtils {

    /**
     * API 오류 로그. json 은 응답이 없으면 null 이다.
     */
    public static void printError(String tag, JSONObject json, String message) {
        Logger.e(tag, message + (json == null ? "" : json.toString()));
    }
}
