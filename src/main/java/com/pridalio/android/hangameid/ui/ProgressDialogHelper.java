/*
 * Keeps one static ProgressDialog as the SDK's loading indicator. showProcessingDialog creates and
 * shows it only when no dialog is held. hideProcessingDialog dismisses it and then clears the
 * reference, so the next show builds a new dialog. Both methods log exceptions instead of passing
 * them on.
 */
package com.pridalio.android.hangameid.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.util.Utility;

/**
 * One processing dialog at a time. A call without a live activity is ignored, and hiding with no
 * dialog shown does nothing.
 */
public class ProgressDialogHelper {

    private static final String TAG = ProgressDialogHelper.class.getSimpleName();

    private static ProgressDialog mProgressDialog;

    public static void showProcessingDialog(Activity activity) {
        try {
            // A second show while a dialog is held does nothing, so calls never stack a second
            // dialog.
            if (activity != null && !activity.isFinishing() && mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(activity);
                mProgressDialog.setMessage(Utility.getResourceString(activity, "com_pridalio_android_ixrorio_loading"));
                mProgressDialog.setIndeterminate(true);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
            }
        } catch (Exception e) {
            // Dropping the reference after a failed setup lets a later show try again.
            mProgressDialog = null;
            Logger.w(TAG, e.getMessage());
        }
    }

    public static void hideProcessingDialog() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }
        // Cleared even when dismiss throws, so a failed dismiss does not block the next show.
        mProgressDialog = null;
    }
}
