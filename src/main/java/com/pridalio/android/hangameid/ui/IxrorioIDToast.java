/*
 * Posts Toast.makeText to the UI thread through Utility.runOnUiThread, so the toast is built
 * there. duration goes straight to Toast, such as Toast.LENGTH_SHORT.
 */
package com.pridalio.android.hangameid.ui;

import android.content.Context;
import android.widget.Toast;

import com.pridalio.android.hangameid.util.Utility;

/**
 * Shows a toast from any thread.
 */
public class IxrorioIDToast {

    public static void showToast(final Context context, final String message, final int duration) {
        Utility.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }
}
