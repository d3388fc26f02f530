/*
 * Stand-in for the HSP platform's payment service (payment core). It keeps one store action per
 * market code and starts a purchase through it; the real payment core is not part of this project.
 */
package com.ixrorio.hsp.payment.core;

import android.app.Activity;

import com.ixrorio.hsp.payment.HSPPayment;

public class PaymentService {

	private static PaymentService sInstance;

	private Object mStoreAction;

	public static synchronized PaymentService getInstance() {
		if (sInstance == null) {
			sInstance = new PaymentService();
		}
		return sInstance;
	}

	public void purchase(Activity activity, String item, HSPPayment.PurchaseCB cb) {
		purchase(activity, item, 0, cb);
	}

	public void purchase(Activity activity, String item, long target, HSPPayment.PurchaseCB cb) {
		// filled in below
	}

	public Object getStoreAction() {
		return mStoreAction;
	}

	public String getProvider() {
		return null;
	}
}
