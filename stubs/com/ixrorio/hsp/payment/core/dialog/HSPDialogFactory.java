/*
 * Stand-in for the HSP platform payment core's dialogs: the purchase confirm dialog. Confirming
 * launches the store's payment view with the app id and product name; cancelling ends the
 * purchase as a user cancel.
 */
package com.ixrorio.hsp.payment.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;

public class HSPDialogFactory {

	public static void showPurchaseConfirmDialog(Activity activity, String provider, String body, final HSPUiUri uri,
			final String appId, final String productName, final ClientStatusData data) {
		final DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				data.setDetailMessage("User canceled the purchase confirm.");
				PaymentUtil.runPurchaseCallback(data, data.getHeader().getProductId(), ClientStatus.CL200_PREPARE_PURCHASE,
						ClientStatusCode.USER_CANCELED, 524296, data.getDetailMessage(),
						ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
				PaymentStateManager.setCurrentPaymentHeader(null);
			}
		};
		new AlertDialog.Builder(activity).setTitle(provider).setMessage(body)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						uri.setParameter("appid", appId);
						uri.setParameter("product_name", productName);
						HSPUiLauncher.getInstance().launch(uri);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancel.onCancel(dialog);
					}
				})
				.setOnCancelListener(cancel).show();
	}
}
