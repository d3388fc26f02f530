/* Stand-in for the HSP platform SDK's Google Play purchase module: its subscription callback. */
package com.ixrorio.hsp.payment.googleplay.v3;

import com.ixrorio.hsp.payment.googleplay.v3.model.Purchase;

import java.util.List;

public class GooglePlayPurchase {
    public interface GooglePurchaseCB {
        void onPurchaseInfos(List<Purchase> purchases);
    }
}
