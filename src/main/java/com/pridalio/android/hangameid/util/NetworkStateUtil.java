/*
 * Checks connectivity through ConnectivityManager's active network and shows an alert with a
 * localized "network not available" message. Both methods tolerate a null context: the check
 * catches the failure and returns false, and the alert is skipped.
 */
package com.pridalio.android.hangameid.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.ui.IxrorioIDAlertDialog;

public class NetworkStateUtil {

    private static final String TAG = NetworkStateUtil.class.getSimpleName();

    /**
     * Returns false when there is no active network or the lookup fails.
     */
    public static boolean isDataConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // getActiveNetworkInfo is null when no network is active, and a network that is still
            // connecting counts as not connected.
            return info != null && info.isConnected();
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
            return false;
        }
    }

    public static void showMsgNetworkAvailable(Context context) {
        if (context != null) {
            IxrorioIDAlertDialog.show(context, null,
                    Utility.getResourceString(context, "com_pridalio_android_ixrorio_network_state_not_available"),
                    null, null, false);
        }
    }
}
