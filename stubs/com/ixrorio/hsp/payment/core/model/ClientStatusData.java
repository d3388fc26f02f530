/*
 * Stand-in for the HSP platform payment core's record of one purchase step: its header, a detail
 * message, the store's data and the receipt.
 */
package com.ixrorio.hsp.payment.core.model;

public class ClientStatusData {

	private PaymentHeader mHeader;
	private String mDetailMessage;
	private String mData;
	private String mReceipt;

	public ClientStatusData(PaymentHeader header) {
		mHeader = header;
	}

	public PaymentHeader getHeader() {
		return mHeader;
	}

	public void setHeader(PaymentHeader header) {
		mHeader = header;
	}

	public String getDetailMessage() {
		return mDetailMessage;
	}

	public void setDetailMessage(String detailMessage) {
		mDetailMessage = detailMessage;
	}

	public String getData() {
		return mData;
	}

	public void setData(String data) {
		mData = data;
	}

	public String getReceipt() {
		return mReceipt;
	}

	public void setReceipt(String receipt) {
		mReceipt = receipt;
	}
}
