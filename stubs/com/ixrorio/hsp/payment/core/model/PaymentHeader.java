/*
 * Stand-in for the HSP platform payment core's header of the purchase in progress: the product,
 * the transaction the payment server issued, the buyer, the recipient (0: the buyer) and the step.
 */
package com.ixrorio.hsp.payment.core.model;

import com.ixrorio.hsp.payment.core.constant.ClientStatus;

public class PaymentHeader {

	private final String mProductId;
	private final long mTxId;
	private final long mMemberNo;
	private final long mTarget;
	private int mStatus = ClientStatus.CL100_START_PURCHASE.getCode();
	private String mReserved;

	public PaymentHeader(String productId, long txId, long memberNo, long target) {
		mProductId = productId;
		mTxId = txId;
		mMemberNo = memberNo;
		mTarget = target;
	}

	public String getProductId() {
		return mProductId;
	}

	public long getTxId() {
		return mTxId;
	}

	public long getMemberNo() {
		return mMemberNo;
	}

	public long getTarget() {
		return mTarget;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public String getReserved() {
		return mReserved;
	}

	public void setReserved(String reserved) {
		mReserved = reserved;
	}
}
