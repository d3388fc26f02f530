/*
 * Stand-in for the SK planet T store IAP plug-in (billing): it keeps the T store account's
 * purchases in memory and answers each command from that state on the main thread. Its payment
 * screen is one plain dialog: cancelling it answers 9100 (user cancel); paying answers unpaid,
 * since no payment can be made here. Only test code sets the account to paid (field sPaid). The
 * payment server redeems each receipt of a payment made here once.
 */
package com.skplanet.dodo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IapPlugin {

	public interface RequestCallback {
		void onResponse(IapResponse response);

		void onError(String identifier, String code, String message);
	}

	/** Whether a payment goes through; only test code sets it. */
	private static boolean sPaid = false;
	/** app id + "/" + product id -> purchases not yet used up */
	private static final Map<String, Integer> sValidity = new HashMap<String, Integer>();
	/** receipt of each payment made -> its app id + "/" + product id, until the payment server redeems it */
	private static final Map<String, String> sReceipts = new HashMap<String, String>();
	private static int sRequestNo = 0;

	private final Activity mActivity;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private IapPlugin(Activity activity) {
		mActivity = activity;
	}

	public static IapPlugin getPlugin(Activity activity) {
		return new IapPlugin(activity);
	}

	/** Answers each product with its validity: the purchases of it not yet used up. */
	public Bundle sendCommandRequestPurchaseHistory(RequestCallback cb, ProcessType type, String appId, String... productIds) {
		Bundle req = newRequest();
		try {
			JSONArray products = new JSONArray();
			for (String productId : productIds) {
				products.put(new JSONObject().put("id", productId).put("validity", validity(appId + "/" + productId)));
			}
			respond(cb, result("0000", "success").put("product", products));
		} catch (JSONException e) {
			error(cb, req, "9000", e.toString());
		}
		return req;
	}

	/** Shows the payment screen; its answer comes when the user pays or cancels. */
	public Bundle sendPaymentRequest(final String appId, final String productId, String productName, final String tId,
			String bpInfo, final RequestCallback cb) {
		final Bundle req = newRequest();
		final DialogInterface.OnClickListener pay = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pay(appId + "/" + productId, tId, req, cb);
			}
		};
		final DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				answer(cb, req, "9100", "user canceled");
			}
		};
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mActivity).setTitle("T store").setMessage(productName)
						.setPositiveButton("Pay", pay)
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancel.onCancel(dialog);
							}
						})
						.setOnCancelListener(cancel).show();
			}
		});
		return req;
	}

	/** "subtract_points" uses up one purchase of each product; a product with none left fails. */
	public Bundle sendCommandChangeProductProperties(RequestCallback cb, ProcessType type, String appId, String action,
			String... productIds) {
		Bundle req = newRequest();
		synchronized (sValidity) {
			for (String productId : productIds) {
				if (!"subtract_points".equals(action) || validity(appId + "/" + productId) == 0) {
					error(cb, req, "9001", action + " not possible for " + productId);
					return req;
				}
			}
			for (String productId : productIds) {
				sValidity.put(appId + "/" + productId, validity(appId + "/" + productId) - 1);
			}
		}
		answer(cb, req, "0000", "success");
		return req;
	}

	private void pay(String key, String tId, Bundle req, RequestCallback cb) {
		if (!sPaid) {
			answer(cb, req, "9999", "payment not made");
			return;
		}
		synchronized (sValidity) {
			sValidity.put(key, validity(key) + 1);
		}
		try {
			String txid = UUID.randomUUID().toString();
			String receipt = Base64.encodeToString(new JSONObject().put("product", key).put("tid", tId).put("txid", txid)
					.toString().getBytes(), Base64.NO_WRAP);
			synchronized (sReceipts) {
				sReceipts.put(receipt, key);
			}
			respond(cb, result("0000", "success").put("txid", txid).put("receipt", receipt));
		} catch (JSONException e) {
			error(cb, req, "9000", e.toString());
		}
	}

	/**
	 * The payment server's check of a receipt with the store: true, once, for a receipt of a
	 * payment made here for that product.
	 */
	public static boolean redeemReceipt(String receipt, String appId, String productId) {
		synchronized (sReceipts) {
			return (appId + "/" + productId).equals(sReceipts.get(receipt)) && sReceipts.remove(receipt) != null;
		}
	}

	private static int validity(String key) {
		synchronized (sValidity) {
			Integer count = sValidity.get(key);
			return count == null ? 0 : count;
		}
	}

	private static synchronized Bundle newRequest() {
		Bundle req = new Bundle();
		req.putString("req.id", String.valueOf(++sRequestNo));
		return req;
	}

	private static JSONObject result(String code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	private void answer(RequestCallback cb, Bundle req, String code, String message) {
		try {
			respond(cb, result(code, message));
		} catch (JSONException e) {
			error(cb, req, "9000", e.toString());
		}
	}

	private void respond(final RequestCallback cb, JSONObject result) throws JSONException {
		final IapResponse response = new IapResponse(new JSONObject().put("result", result).toString());
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.onResponse(response);
			}
		});
	}

	private void error(final RequestCallback cb, final Bundle req, final String code, final String message) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				cb.onError(req.getString("req.id"), code, message);
			}
		});
	}
}
