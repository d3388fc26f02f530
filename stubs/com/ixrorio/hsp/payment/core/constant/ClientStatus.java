/*
 * Stand-in for the HSP platform payment core's client status: the step a purchase has reached.
 */
package com.ixrorio.hsp.payment.core.constant;

public enum ClientStatus {
	CL100_START_PURCHASE(100),
	CL200_PREPARE_PURCHASE(200),
	CL400_PREPAY_PURCHASE(400),
	CL410_FINISH_PURCHASE(410),
	CL500_ADD_ITEM(500);

	private final int mCode;

	ClientStatus(int code) {
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}

	public static ClientStatus getClientStatus(int code) {
		for (ClientStatus status : values()) {
			if (status.mCode == code) {
				return status;
			}
		}
		return CL100_START_PURCHASE;
	}
}
