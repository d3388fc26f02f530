/*
 * Stand-in for the HSP platform payment core's helpers: it records each step's status, and ends a
 * purchase by recording its result (so that closing the view does not report it again) and
 * answering the game's callback on the main thread, with the user's message as a toast.
 */
package com.ixrorio.hsp.payment.core.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager.PurchaseResult;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class PaymentUtil {

	private static final String TAG = "PaymentUtil";

	public static void runPurchaseCallback(ClientStatusData data, String productId, ClientStatus status,
			ClientStatusCode statusCode, int code, String detail, final String userMessage, Exception e) {
		updateClientStatus(ResourceUtil.getContext(), data, status, statusCode);
		PaymentStateManager.setPurchaseResult(statusCode == ClientStatusCode.SUCCESS ? PurchaseResult.SUCCESS
				: statusCode == ClientStatusCode.USER_CANCELED ? PurchaseResult.CANCELED : PurchaseResult.FAIL);
		Log.d(TAG, "purchase " + productId + " ended: " + code + " " + detail + (e != null ? " " + e : ""));
		final HSPResult result = HSPResult.getResult("HSPPayment", code, detail);
		final Object receipt = data.getReceipt();
		final HSPPayment.PurchaseCB callback = PaymentStateManager.getPurchaseCallback();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (userMessage != null) {
					Toast.makeText(ResourceUtil.getContext(), userMessage, Toast.LENGTH_SHORT).show();
				}
				callback.onPurchase(result, receipt);
			}
		});
	}

	public static void updateClientStatus(Context context, ClientStatusData data, ClientStatus status, ClientStatusCode statusCode) {
		data.getHeader().setStatus(status.getCode());
		Log.d(TAG, "tx " + data.getHeader().getTxId() + " " + status + " " + statusCode + ": " + data.getDetailMessage());
	}

	public static void showProgressDialog(Activity activity, String message) {
		PaymentStateManager.setShowingProgressDialog(true);
		DialogManager.showProgressDialog(activity, message);
	}

	public static String makeJSONString(Map<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
