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

import java.lang.ref.WeakReference;

public class NetworkStateUtils {

    private static final String TAG = NetworkStateUtils.class.getSimpleName();

    /**
     * The context of the open network alert, shared across calls so that only one is shown at a
     * time. The confirm button clears it; an alert whose activity has finished or been destroyed
     * (or whose show failed) no longer counts.
     */
    static WeakReference<Context> shown = new WeakReference<Context>(null);

    /**
     * Returns false when there is no active network or the lookup fails.
     */
    public static boolean isDataConnected(Context context) {
        boolean res = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                res = info.isConnected();
            }
        } catch (Exception e) {
            Logger.e(TAG,e.getMessage(),e);
        }

        return res;
    }

    public static void showMsgNetworkAvailable(final Context context) {
        // Null contexts and finishing activities are skipped without being recorded as shown.
        Context open = shown.get();
        if (open != null && !(open instanceof Activity && (((Activity) open).isFinishing() || ((Activity) open).isDestroyed()))
                || context == null || context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        // setCancelable(false) leaves the confirm button as the only way to close the alert, and
        // that button is what resets shown.
        new PaycoLoginAlertDialogBuilder(context).setMessage(AuthLocaleUtils.getStringLocaleLang(context,PaycoLoginConfig.getLangType(),R.string.com_pridalio_android_paycologin_network_state_not_available))
                .setCancelable(false)
                .setPositiveButton(AuthLocaleUtils.getStringLocaleLang(context,PaycoLoginConfig.getLangType(),R.string.com_pridalio_android_paycologin_confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // Lets the alert appear again on the next call.
                        shown.clear();
                    }
                }).show();
        shown = new WeakReference<Context>(context);
    }
}
