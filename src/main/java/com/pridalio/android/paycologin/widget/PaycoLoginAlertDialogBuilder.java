/*
 * The SDK's alert builder; it adds nothing to AlertDialog.Builder and uses the context's default
 * theme.
 */
package com.pridalio.android.paycologin.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * SDK 의 알림창
 */
public class PaycoLoginAlertDialogBuilder extends AlertDialog.Builder {

    public PaycoLoginAlertDialogBuilder(Context context) {
        super(context);
    }
}
