/*
 * Sets up TStore purchases for the payment service. The constructor makes the IAP view address
 * launchable. purchase stores the activity's IAP plug-in and then queues the prepare command,
 * which reads that plug-in back through getPlugin on a pool thread.
 */
package com.ixrorio.hsp.payment.tstore;

import android.app.Activity;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.command.TStorePrepareCommand;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.skplanet.dodo.IapPlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * TStore store action: registers the TStoreIAPView uri, starts a purchase with the prepare
 * command and holds the TStore IAP plug-in of the current activity.
 */
public class TStorePurchase {

	public static final String IAP_VIEW_URI = "payment.tstore.iap";

	private IapPlugin mPlugin = null;

	public TStorePurchase() {
		// The option string sets _gnbShow, _history and _topbarShow to false for this view, and is
		// registered again each time a TStorePurchase is built.
		HSPUiFactory.registerUiUri(IAP_VIEW_URI, TStoreIAPView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");
	}

	public void purchase(Activity activity) {
		// This has to run before the command is queued, because the command reads mPlugin when it
		// runs, and a plug-in from an earlier activity would otherwise still be in use.
		setPlugin(activity);
		HSPThreadPoolManager.execute(new TStorePrepareCommand(activity, CacheManager.getTStoreAppId()));
	}

	public void setPlugin(Activity activity) {
		mPlugin = IapPlugin.getPlugin(activity);
	}

	public IapPlugin getPlugin() {
		// Null until setPlugin or purchase has run.
		return mPlugin;
	}

	public String getStoreAddInfo(String txId, String appId, String reserved) {
		// The three values go under the keys txid, appid and reserved, and null values are put in
		// as given.
		Map<String, Object> storeAddInfo = new HashMap<String, Object>();
		storeAddInfo.put("txid", txId);
		storeAddInfo.put("appid", appId);
		storeAddInfo.put("reserved", reserved);
		return PaymentUtil.makeJSONString(storeAddInfo);
	}
}
