/*
 * Stand-in for the Tnk ad SDK's session (an ad service that can't be had here): it keeps the user
 * name and hands out a plain ad list view; starts and completed actions are only logged.
 */
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class TnkSession {
    private static final String TAG = "TnkSession";
    static String userName;

    public static void applicationStarted(Context context) {
        Log.d(TAG, "applicationStarted");
    }

    public static void setUserName(Context context, String name) {
        userName = name;
    }

    public static AdListView createAdListView(Activity activity, boolean popup) {
        return new AdListView(activity);
    }

    public static void actionCompleted(Activity activity) {
        Log.d(TAG, "actionCompleted for " + userName);
    }
}
