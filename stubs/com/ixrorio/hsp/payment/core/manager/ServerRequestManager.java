/*
 * Stand-in for the HSP payment server: it issues a transaction for each purchase, and adds the
 * bought item to the buyer (or the recipient) once the client's receipt for that transaction
 * checks out and the T store confirms the store receipt ("signature") of a payment for that item;
 * each transaction and each store receipt gives its item once. State is kept in memory.
 */
package com.ixrorio.hsp.payment.core.manager;

import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.skplanet.dodo.IapPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequestManager {

	private static final String TAG = "ServerRequestManager";
	private static final String RECEIPT_SALT = "MSIShgJS";

	private static long sLastTxId = System.currentTimeMillis();
	/** transaction -> member number of its buyer, until its item is added */
	private static final Map<Long, Long> sOpenTx = new HashMap<Long, Long>();
	/** member number -> the items added to that member */
	private static final Map<Long, List<String>> sItems = new HashMap<Long, List<String>>();

	public static synchronized long issueTxId(long memberNo) {
		sOpenTx.put(++sLastTxId, memberNo);
		return sLastTxId;
	}

	public static synchronized HSPPaymentResult requestAddItem(PaymentHeader header, String storeAddInfo, String result) {
		try {
			String receipt = new JSONObject(result).getString("receipt");
			Long buyer = sOpenTx.get(header.getTxId());
			if (buyer == null || buyer != header.getMemberNo()) {
				return new HSPPaymentResult("FAIL", 528390, "unknown transaction " + header.getTxId());
			}
			if (!receipt.equals(SecurityUtil.makeMD5(header.getMemberNo() + RECEIPT_SALT + header.getTxId()))) {
				return new HSPPaymentResult("FAIL", 528391, "receipt does not match the transaction");
			}
			if (!IapPlugin.redeemReceipt(new JSONObject(result).getString("signature"), CacheManager.getTStoreAppId(), header.getProductId())) {
				return new HSPPaymentResult("FAIL", 528391, "no T store payment for " + header.getProductId());
			}
			sOpenTx.remove(header.getTxId());
			long owner = header.getTarget() != 0 ? header.getTarget() : header.getMemberNo();
			if (!sItems.containsKey(owner)) {
				sItems.put(owner, new ArrayList<String>());
			}
			sItems.get(owner).add(header.getProductId());
			Log.d(TAG, "item " + header.getProductId() + " added to " + owner + ", store " + storeAddInfo);
			return new HSPPaymentResult("SUCCESS", 0, "item added");
		} catch (JSONException e) {
			return new HSPPaymentResult("FAIL", 528389, "bad request: " + e.getMessage());
		}
	}

	/** The items added to a member. */
	public static synchronized List<String> getItems(long memberNo) {
		List<String> items = sItems.get(memberNo);
		return items == null ? new ArrayList<String>() : new ArrayList<String>(items);
	}

	public static void writeLog(ClientStatusData data) {
		Log.i(TAG, "tx " + data.getHeader().getTxId() + " status " + data.getHeader().getStatus() + ": "
				+ data.getDetailMessage() + " " + data.getData());
	}
}
