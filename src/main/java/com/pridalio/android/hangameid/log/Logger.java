package com.pridalio.android.hangameid.log;

import android.util.Log;

import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConstants;

/**
 * SDK log output. Verbose and debug lines are written only when the configuration enables the
 * debug log; a null message is written as "null".
 */
public class Logger {

    private static boolean isDebug() {
        // isShowEnabledLog logs an error when the SDK is not initialized, so it is asked only after
        // init.
        return IxrorioID.isInitialized() && IxrorioID.isShowEnabledLog();
    }

    private static String format(String msg) {
        return IxrorioIDConstants.LOGGER_PREFIX + msg;
    }

    public static void v(String tag, String msg) {
        if (isDebug()) {
            Log.v(tag, format(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug()) {
            Log.d(tag, format(msg));
        }
    }

    public static void i(String tag, String msg) {
        Log.i(tag, format(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, format(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, format(msg));
    }
}
