/*
 * Static bridge that lets Unity open the FreeCharge screen and receive its callbacks. open stores
 * the activity and the Unity GameObject and method names, then hands the configuration string to
 * FreeChargeManager along with one shared callback. That callback relays each result string to
 * Unity through UnitySendMessage and also shows it as a toast in debug mode. The remaining methods
 * pass straight through to the manager.
 */
package com.ixrorio.android.freechargesdk.unityplugin;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ixrorio.android.freechargesdk.CallbackEvent;
import com.ixrorio.android.freechargesdk.FreeChargeManager;
import com.unity3d.player.UnityPlayer;

public class FreeChargeSDKUnityPlugin {
    static final String TAG = FreeChargeSDKUnityPlugin.class.getSimpleName();

    private static Activity activity;
    private static String unityObjectName;
    private static String callbackName;

    /**
     * The static fields are read when the callback runs, not when it is created. Each later open
     * therefore redirects every callback to the newest object and method.
     */
    private static CallbackEvent callbackEvent = new CallbackEvent() {
        @Override
        public void callbackMethod(String params) {
            if(FreeChargeManager.freeChargeConfiguration.getDebugMode()) {
                Toast.makeText(activity, params, Toast.LENGTH_SHORT).show();
            }
            UnityPlayer.UnitySendMessage(unityObjectName, callbackName, params);
        }
    };

    public static void open(Activity target, String configuration, String object, String callback) {
        activity = target;
        unityObjectName = object;
        callbackName = callback;

        Log.d(TAG, configuration);

        FreeChargeManager.getInstance().open(activity, configuration, callbackEvent);
    }

    public static String getVersion() {
        return FreeChargeManager.getInstance().getVersion();
    }

    public static int getOpenTab() {
        return FreeChargeManager.getInstance().getOpenTab();
    }

    public static void setOpenTab(int tabIndex) {
        FreeChargeManager.getInstance().setOpenTab(tabIndex);
    }
}
