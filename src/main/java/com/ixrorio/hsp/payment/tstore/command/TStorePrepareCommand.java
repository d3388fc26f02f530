/*
 * Runs on a pool thread. It reads the current payment header, builds the confirm text and the IAP
 * view address, and hands them with the app id to TStorePrepareCallback while it asks the TStore
 * plug-in for the product's purchase history. launchPurchase puts the app id and product name on
 * that address and opens the view.
 */
package com.ixrorio.hsp.payment.tstore.command;

import android.app.Activity;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.skplanet.dodo.ProcessType;

/**
 * TStore 구매 준비
 * TStore에 상품 정보를 요청하고, TStorePrepareCallback이 그 결과로 구매 확인 팝업 또는 결제 화면(TStoreIAPView)을 띄운다.
 */
public class TStorePrepareCommand implements Runnable {

    private final String TAG = "TStorePrepareTask";

    final Activity mActivity;
    private String mAppId;

    public TStorePrepareCommand(Activity activity, String appId) {
        mActivity = activity;
        mAppId = appId;
    }

    @Override
    public void run() {
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        // Built from the same header and passed on to the callback with it.
        ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

        // The product id also serves as the product name, both in the confirm text and in the
        // view's product_name parameter.
        String productName = paymentHeader.getProductId();
        // String.format puts the product id into the resource's placeholder; a format with no
        // placeholder ignores the extra argument and is used as it is.
        String bodyText = String.format(ResourceUtil.getString("hsp.payment.msg.purchase.confirm"), productName);
        // The address that TStorePurchase registers in its constructor; the same object is later
        // filled in by launchPurchase.
        HSPUiUri hspUri = HSPUiFactory.getUiUri(TStorePurchase.IAP_VIEW_URI);

        // The plug-in comes from the store action that the payment service holds, cast to
        // TStorePurchase, so it is the one that purchase stored through setPlugin.
        Log.d(TAG, "request_purchase_history appId : " + mAppId + " productId : " + paymentHeader.getProductId());
        ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getPlugin().sendCommandRequestPurchaseHistory(
                new TStorePrepareCallback(this, paymentHeader, clientStatusData, mAppId, bodyText, hspUri, productName),
                ProcessType.FOREGROUND_IF_NEEDED, mAppId, paymentHeader.getProductId());
    }

    /**
     * The parameters are set on the address object before launch, so the view reads appid and
     * product_name from it.
     */
    void launchPurchase(HSPUiUri hspUri, String appId, String productName) {
        hspUri.setParameter("appid", appId);
        hspUri.setParameter("product_name", productName);
        HSPUiLauncher.getInstance().launch(hspUri);
    }
}
