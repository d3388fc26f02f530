package com.pridalio.android.paycologin.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.auth.PaycoLoginConfig;
import com.pridalio.android.paycologin.log.Logger;
import com.pridalio.android.paycologin.widget.PaycoLoginAlertDialogBuilder;

public class NetworkStateUtils {

    private static final String TAG = NetworkStateUtils.class.getSimpleName();

    /**
     * Shared across calls so that only one network alert is shown at a time. Only the confirm
     * button clears it.
     */
    static boolean shown = false;

    /**
     * Returns false when there is no active network or the lookup fails.
     */
    public static boolean isDataConnected(Context context) {
        boolean res = false;
        try {
            ConnectivityManager newRADIO = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = newRADIO.getActiveNetworkInfo();
            if (info != null) {
                res = newRADIO.getActiveNetworkInfo().isConnected();
            }
        } catch (Exception e) {
            Logger.e(TAG,e.getMessage(),e);
        }

        return res;
    }

    public static void showMsgNetworkAvailable(final Context context) {
        // Null contexts and finishing activities are skipped without setting the flag.
        if (shown || context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        shown = true;

        // setCancelable(false) leaves the confirm button as the only way to close the alert, and
        // that button is what resets shown.
        new PaycoLoginAlertDialogBuilder(context).setMessage(AuthLocaleUtils.getStringLocaleLang(context,PaycoLoginConfig.getLangType(),R.string.com_pridalio_android_paycologin_network_state_not_available))
                .setCancelable(false)
                .setPositiveButton(AuthLocaleUtils.getStringLocaleLang(context,PaycoLoginConfig.getLangType(),R.string.com_pridalio_android_paycologin_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // Lets the alert appear again on the next call.
                        shown = false;
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                        }
                    }
                }).show();
    }
}
