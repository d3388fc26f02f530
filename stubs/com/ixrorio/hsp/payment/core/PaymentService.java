/*
 * Stand-in for the HSP platform's payment service: it opens a purchase at the payment server for
 * the logged-in member and hands it to the store action of the market code that the game gave
 * (the T store's: TStorePurchase). A market without a store action here fails the purchase.
 */
package com.ixrorio.hsp.payment.core;

import android.app.Activity;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.payment.HSPPayment;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;

public class PaymentService {

	/** The T store's market code: the last two characters of the client version. */
	public static final String MARKET_TSTORE = "TS";

	private static PaymentService sInstance;

	private Object mStoreAction;
	private String mProvider;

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
		long memberNo = HSPCore.getInstance().getMemberNo();
		PaymentHeader header = new PaymentHeader(item, ServerRequestManager.issueTxId(memberNo), memberNo, target);
		PaymentStateManager.setCurrentPaymentHeader(header);
		PaymentStateManager.setPurchaseCallback(cb);
		PaymentStateManager.setPurchaseResult(PaymentStateManager.PurchaseResult.NONE);
		String market = HSPConfiguration.getInstance(activity).getMarketCode();
		if (MARKET_TSTORE.equals(market)) {
			if (!(mStoreAction instanceof TStorePurchase)) {
				mStoreAction = new TStorePurchase();
				mProvider = "T store";
			}
			((TStorePurchase) mStoreAction).purchase(activity);
		} else {
			ClientStatusData data = new ClientStatusData(header);
			data.setDetailMessage("No store action for market " + market);
			PaymentUtil.runPurchaseCallback(data, item, ClientStatus.CL100_START_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION,
					528387, data.getDetailMessage(), null, null);
			PaymentStateManager.setCurrentPaymentHeader(null);
		}
	}

	public Object getStoreAction() {
		return mStoreAction;
	}

	public String getProvider() {
		return mProvider;
	}
}
