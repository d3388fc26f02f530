/*
 * Both public show methods lead to one private show, which builds and displays an AlertDialog on
 * the UI thread through Utility.runOnUiThread, so callers may be on any thread. The short form
 * passes no negative button. The long form works out hasNegative from its two negative arguments.
 */
package com.pridalio.android.hangameid.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pridalio.android.hangameid.util.Utility;

/**
 * The SDK's alert. A null title shows none; a null button text gives the SDK's "OK" or "Cancel";
 * a null listener just closes the alert. The negative button shows only when its text or listener is given.
 */
public class IxrorioIDAlertDialog {

    public static void show(Context context, String title, String message, String positiveText,
                            DialogInterface.OnClickListener positive, boolean cancelable) {
        show(context, title, message, positiveText, positive, null, null, false, cancelable);
    }

    public static void show(Context context, String title, String message, String positiveText,
                            DialogInterface.OnClickListener positive, String negativeText,
                            DialogInterface.OnClickListener negative, boolean cancelable) {
        // For example, a null negativeText with a listener still gives a negative button, labelled
        // with the SDK's cancel string. With both null there is no negative button.
        show(context, title, message, positiveText, positive, negativeText, negative,
                negativeText != null || negative != null, cancelable);
    }

    private static void show(final Context context, final String title, final String message, final String positiveText,
                             final DialogInterface.OnClickListener positive, final String negativeText,
                             final DialogInterface.OnClickListener negative, final boolean hasNegative, final boolean cancelable) {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The context is used when the runnable runs, not when show is called, so it must
                // still be able to show a window at that time.
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setCancelable(cancelable)
                        .setPositiveButton(positiveText != null ? positiveText
                                : Utility.getResourceString(context, "com_pridalio_android_ixrorio_confirm"), positive);
                if (title != null) {
                    builder.setTitle(title);
                }
                // Decided by the caller rather than here, because a null text alone cannot tell
                // "no button" from "default label".
                if (hasNegative) {
                    builder.setNegativeButton(negativeText != null ? negativeText
                            : Utility.getResourceString(context, "com_pridalio_android_ixrorio_cancel"), negative);
                }
                // The dialog is not handed back, so callers cannot dismiss it themselves. It
                // closes through its buttons or, when cancelable, by cancelling.
                builder.show();
            }
        });
    }
}
