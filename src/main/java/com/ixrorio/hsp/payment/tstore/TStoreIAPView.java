/*
 * Runs a T store in-app purchase for the payment header currently held by PaymentStateManager. The
 * constructor takes the app id and product name from the URI, and the product id and transaction
 * id from that header. onCreate binds the store plugin to the game activity and sends the payment
 * request; the result arrives through the callback. Result code "0000" records a finished purchase
 * and starts TStoreAddItemCommand under the internal-state lock. Other codes, errors, a null
 * request bundle or an empty request id report a failure and close all views. onClose reports a
 * user cancel when no purchase result was set, then clears the current header.
 */
package com.ixrorio.hsp.payment.tstore;

import android.os.Bundle;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.command.TStoreAddItemCommand;
import com.ixrorio.hsp.ui.ContentViewContainer;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TStoreIAPView extends ContentViewContainer {
	
	private static final String TAG = "TStoreIAPView";
	
	/**
	 * All four fields are set once in the constructor. mTxId is the header's transaction id in
	 * string form.
	 */
	private String mProductId = null;
	private String mAppId = null;
	private String mProductName = null;
	private String mTxId = null;
	
	public TStoreIAPView(HSPUiUri uri) {
		super(uri);
		setView(ResourceUtil.getLayout("hsp_payment_translucent"));
		mAppId = uri.getParameter("appid");
		mProductName = uri.getParameter("product_name");
		// A current payment header must already be set before this view is built.
		mProductId = PaymentStateManager.getCurrentPaymentHeader().getProductId();
		mTxId = String.valueOf(PaymentStateManager.getCurrentPaymentHeader().getTxId());
	}
	
	@Override
	protected void onCreate() {
		super.onCreate();

		Log.d(TAG, "onCreate called.");
		
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("appid", mAppId);
		params.put("product_id", mProductId);

		String parameter = StringUtil.makeParamString(params);
		
		((TStorePurchase)PaymentService.getInstance().getStoreAction()).setPlugin(HSPCore.getInstance().getGameActivity());
		Log.d(TAG, "TStorePurchase sendPaymentRequest called. parameter : " + parameter);
		// The plugin was bound to the game activity just above, before getPlugin is called. The
		// returned Bundle only says whether the request was accepted; the purchase outcome comes
		// through the callback.
		Bundle req = ((TStorePurchase)PaymentService.getInstance().getStoreAction()).getPlugin().sendPaymentRequest(mAppId, mProductId, mProductName, mTxId, null, new IapPlugin.RequestCallback() {

			@Override
			public void onResponse(IapResponse response) {
				// The header is read again at response time rather than taken from the
				// constructor's values.
				final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

				// The progress dialog is closed before any branch is taken.
				DialogManager.closeProgressDialog();
				PaymentStateManager.setShowingProgressDialog(false);

				// A missing or empty body is reported as a CL400 response failure, and nothing is
				// parsed.
				if(response == null || response.getContentLength() <= 0) {
					clientStatusData.setDetailMessage("TStore onResponse() response data is null");
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
							ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
							528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
					closeTStoreIAPView();
					return;
				}

				try {
					// Expected shape: a "result" object with "code" and "message", plus "receipt"
					// and "txid" on success. A missing field throws JSONException.
					JSONObject jsonMain = new JSONObject(response.getContentToString());
					JSONObject result = jsonMain.getJSONObject("result");
					String code = result.getString("code");
			        final String txid, receipt;

					
					// "0000" is the only code treated as success.
					if(code.equals("0000")) {
						receipt = result.getString("receipt");
						txid = result.getString("txid");
						
						clientStatusData.setDetailMessage("TStore purchase success.");
						clientStatusData.setData(txid);
						clientStatusData.setReceipt(receipt);
						
						// CL410 is recorded first, then the log write runs on the thread pool so
						// this callback does not wait for it.
						PaymentUtil.updateClientStatus(ResourceUtil.getContext(), clientStatusData, ClientStatus.CL410_FINISH_PURCHASE, ClientStatusCode.SUCCESS);
						HSPThreadPoolManager.execute(new Runnable() {
							public void run() {
								ServerRequestManager.writeLog(clientStatusData);
							}
						});

						Log.d(TAG, clientStatusData.getDetailMessage());

						try {
							// This path does not call closeTStoreIAPView. The lock and the
							// progress dialog set here stay in place after the callback returns,
							// while TStoreAddItemCommand runs on the pool.
							HSPInternalState.lock();
							PaymentUtil.showProgressDialog(ResourceUtil.getActivity(), ResourceUtil.getString("hsp.payment.msg.processing"));
							HSPThreadPoolManager.execute(new TStoreAddItemCommand(mAppId, receipt, txid));
						} catch (Exception e) {
							// If locking, the dialog or scheduling throws, the data is replaced by
							// an MD5 hash built from the member number and transaction id,
							// reported as CL500 LIBRARY_EXCEPTION.
							clientStatusData.setData(SecurityUtil.makeMD5(paymentHeader.getMemberNo() + "<SECRET_SALT>" + paymentHeader.getTxId()));
							clientStatusData.setDetailMessage("Cannot start addItem");
							PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
									ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION,
									528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
							closeTStoreIAPView();
						}
					} else {
						Log.d(TAG, "TStore onResponse code:" + code + " msg:" + result.getString("message"));
						
						// "9100" is treated as a user cancel: it is logged, no purchase callback
						// is run, and the view is still closed.
						if(code.equals("9100")) {
							Log.d(TAG, "user canceled purchase : product ID " + paymentHeader.getProductId());
						} else {
							clientStatusData.setDetailMessage("TStore onResponse code:" + code + " msg:" + result.getString("message"));
							PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
									ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
									528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);						}

						closeTStoreIAPView();
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing field only closes the views; no purchase
					// callback is run on this path.
					e.printStackTrace();
					closeTStoreIAPView();
				}
			}

			@Override
			public void onError(String identifier, String code, String msg) {
				// Every store error is reported as a CL400 response failure. If that reporting
				// throws, a second report goes out as LIBRARY_EXCEPTION, and the view closes
				// either way.
				final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
				final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
				
				try {
					Log.d(TAG, "onError() identifier:" + identifier + " code:" + code + " msg:" + msg);
					clientStatusData.setDetailMessage("TStore onError identifier:" + identifier + " code:" + code + " msg:" + msg);
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
							ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
							528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
				} catch (Exception e) {
					Log.e(TAG, "onError Exception", e);
					clientStatusData.setDetailMessage("TStoreView exception");
					PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
							ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
							528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), e);
				}	

				closeTStoreIAPView();
			}
		});
		
		// A null bundle means the request was not accepted. Returning here also keeps
		// req.getString from being called on null.
		if(req == null) {
			final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
			final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
			
			clientStatusData.setDetailMessage("TStore req is null!!");
			PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
					ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
					528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
			
			closeTStoreIAPView();
			return;
		}
		
		// Bundle.getString returns null when the key is absent; the check below treats that the
		// same as empty.
		String requestId = req.getString("req.id");
	     
	    if(requestId == null || requestId.length() == 0) {
	    	final PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
			final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

	        clientStatusData.setDetailMessage("TStore requestId is empty!!");
	        PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
					ClientStatus.CL400_PREPAY_PURCHASE, ClientStatusCode.RESPONSE_FAIL,
					528387, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);

	        closeTStoreIAPView();
	    }
	}

	@Override
	public void onResume() {
		// An exception from the parent resume is logged and swallowed so the view stays up.
		try {
			Log.d(TAG, "onResume called.");
			super.onResume();
		} catch(Exception e) {
			Log.e(TAG, "onResume exception : ", e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause Called.");
		DialogManager.closeProgressDialog();
		// Pausing closes the dialog and cancels the payment timer.
		PaymentStateManager.cancelTimer();
	}
	
	@Override 
	public void onClose() {
		super.onClose();
		Log.d(TAG, "onClose Called.");

		PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
		
		try {
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);
		} catch(Exception e) {
			Log.e(TAG, "onDestroy Fail.", e);
		} finally {
			// Runs in finally, so the cancel report and header clearing still happen when closing
			// the dialog throws. A result still at NONE is reported as USER_CANCELED, with the
			// status taken from the header.
			if(PaymentStateManager.getPurchaseResult() == PaymentStateManager.PurchaseResult.NONE) {
				final ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);
				clientStatusData.setDetailMessage("TStore User Canceled.");
				PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
						ClientStatus.getClientStatus(paymentHeader.getStatus()), ClientStatusCode.USER_CANCELED,
						524296, clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.purchase.canceled"), null);
			}
			
			// Cleared last, because the cancel report above still needs this header.
			PaymentStateManager.setCurrentPaymentHeader(null);
		}
	}
	
	/**
	 * Static so the callbacks and other code can close the purchase UI. The internal state is
	 * unlocked before the views close. If any step throws, it is logged and the remaining steps
	 * are skipped.
	 */
	public static void closeTStoreIAPView() {
		Log.d(TAG, "closeTStoreIAPView Called.");
		try {
			HSPInternalState.unlock();
			DialogManager.closeProgressDialog();
			PaymentStateManager.setShowingProgressDialog(false);
			HSPUiLauncher.getInstance().closeAllView();
		} catch(Exception e) {
			Log.e(TAG, "onPurchaseStateChange error", e);
		}
	}
}
