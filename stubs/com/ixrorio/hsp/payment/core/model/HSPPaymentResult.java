/*
 * Stand-in for the HSP payment server's answer to a request: a status, a code (0: done) and a message.
 */
package com.ixrorio.hsp.payment.core.model;

public class HSPPaymentResult {

	private final String mPaymentStatus;
	private final int mCode;
	private final String mMessage;

	public HSPPaymentResult(String paymentStatus, int code, String message) {
		mPaymentStatus = paymentStatus;
		mCode = code;
		mMessage = message;
	}

	public String getPaymentStatus() {
		return mPaymentStatus;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}
}
