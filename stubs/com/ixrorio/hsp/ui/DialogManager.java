/*
 * Stand-in for the HSP platform's dialog manager: the one progress dialog shown while a request
 * runs, opened and closed on the main thread.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

public class DialogManager {

	private static ProgressDialog sProgressDialog;

	public static void showProgressDialog(final Activity activity, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				closeDialog();
				sProgressDialog = ProgressDialog.show(activity, null, message);
			}
		});
	}

	public static void closeProgressDialog() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				closeDialog();
			}
		});
	}

	private static void closeDialog() {
		if (sProgressDialog != null) {
			sProgressDialog.dismiss();
			sProgressDialog = null;
		}
	}
}
