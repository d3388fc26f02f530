/* Stand-in for the IGAWorks attribution SDK: it keeps the user id and whether a session runs, and logs each call. */
package com.igaworks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

public class IgawCommon {
    public static String userId;
    public static boolean inSession;

    public static void setUserId(String id) {
        userId = id;
        Log.i("IgawCommon", "user " + id);
    }

    public static void setUserId(Context context, String id) {
        setUserId(id);
    }

    public static void autoSessionTracking(Application application) {
        Log.i("IgawCommon", "auto session tracking " + application);
    }

    public static void startApplication(Activity activity) {
        Log.i("IgawCommon", "application " + activity);
    }

    public static void startSession(Activity activity) {
        inSession = true;
        Log.i("IgawCommon", "session start " + activity);
    }

    public static void endSession() {
        inSession = false;
        Log.i("IgawCommon", "session end");
    }
}
