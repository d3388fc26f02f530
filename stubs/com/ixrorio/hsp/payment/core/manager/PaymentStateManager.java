/*
 * Stand-in for the HSP platform payment core's state of the purchase in progress: its header, its
 * callback, the result recorded for it and whether the progress dialog shows.
 */
package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;

public class PaymentStateManager {

	public enum PurchaseResult {
		NONE, SUCCESS, FAIL, CANCELED
	}

	private static volatile PaymentHeader sCurrentPaymentHeader;
	private static volatile HSPPayment.PurchaseCB sPurchaseCallback;
	private static volatile PurchaseResult sPurchaseResult = PurchaseResult.NONE;
	private static volatile boolean sShowingProgressDialog;

	public static PaymentHeader getCurrentPaymentHeader() {
		return sCurrentPaymentHeader;
	}

	public static void setCurrentPaymentHeader(PaymentHeader header) {
		sCurrentPaymentHeader = header;
	}

	public static HSPPayment.PurchaseCB getPurchaseCallback() {
		return sPurchaseCallback;
	}

	public static void setPurchaseCallback(HSPPayment.PurchaseCB callback) {
		sPurchaseCallback = callback;
	}

	public static PurchaseResult getPurchaseResult() {
		return sPurchaseResult;
	}

	public static void setPurchaseResult(PurchaseResult result) {
		sPurchaseResult = result;
	}

	public static void setShowingProgressDialog(boolean showing) {
		sShowingProgressDialog = showing;
	}

	/** No payment timer runs in the stand-in, so there is none to cancel. */
	public static void cancelTimer() {
	}
}
