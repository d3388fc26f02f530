/* Stand-in for the HSP platform SDK's payment entry: the purchase callback and the Google subscription query. */
package com.ixrorio.hsp.payment;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.payment.googleplay.v3.GooglePlayPurchase;
import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;

import java.util.ArrayList;

public class HSPPayment {

    public interface PurchaseCB {
        void onPurchase(HSPResult result, Object receipt);
    }

    /** The player's Google subscriptions; the billing stand-in is unpaid, so there are none. */
    public static void requestGoogleSubscriptInfos(final GooglePlayPurchase.GooglePurchaseCB cb) {
        HSPCore.post(() -> cb.onPurchaseInfos(new ArrayList<Purchase>()));
    }
}
