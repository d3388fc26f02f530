/*
 * Receives the store plugin's reply to the product query made during purchase preparation, and
 * carries the purchase flow on. A successful reply supplies the first product's validity, which is
 * stored in the payment header as its reserved value. The prepare status is then recorded as a
 * success, and the purchase continues either through a confirm dialog or directly through the
 * command. A malformed reply or a plugin error ends the flow with a LIBRARY_EXCEPTION purchase
 * callback.
 */
package com.ixrorio.hsp.payment.tstore.command;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.dialog.HSPDialogFactory;
import com.ixrorio.hsp.payment.core.manager.CacheManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 /**
  * Holds everything the asynchronous reply needs, passed in by TStorePrepareCommand, whose
  * activity and launchPurchase it reuses.
  */
 final class TStorePrepareCallback implements IapPlugin.RequestCallback {

    final PaymentHeader paymentHeader;
    final ClientStatusData clientStatusData;
    final TStorePrepareCommand command;
    final String appId;
    final String bodyText;
    final HSPUiUri hspUri;
    final String productName;

    TStorePrepareCallback(TStorePrepareCommand command, PaymentHeader paymentHeader, ClientStatusData clientStatusData, String appId, String bodyText, HSPUiUri hspUri, String productName) {
        this.command = command;
        this.paymentHeader = paymentHeader;
        this.clientStatusData = clientStatusData;
        this.appId = appId;
        this.bodyText = bodyText;
        this.hspUri = hspUri;
        this.productName = productName;
    }

    @Override
    public void onResponse(IapResponse iapData) {
        Log.d("TStorePrepareTask", "onResponse() : " + iapData.getContentToString());
        try {
            // The reply is expected to look like {"result":{"product":[{"validity":N}]}}. A
            // missing key or an empty product array throws JSONException, which the catch below
            // reports.
            JSONObject tstoreRet = new JSONObject(iapData.getContentToString());
            JSONObject tstoreRetResult = tstoreRet.getJSONObject("result");
            JSONArray tstoreProducts = tstoreRetResult.getJSONArray("product");
            JSONObject tstoreProduct = tstoreProducts.getJSONObject(0);
            int validity = tstoreProduct.getInt("validity");
            // A validity of 30 becomes the reserved string "30". getStoreAddInfo receives it, and
            // later steps read it back through getReserved.
            paymentHeader.setReserved(Integer.toString(validity));

            // The header is set again because its reserved value has just changed.
            clientStatusData.setHeader(paymentHeader);
            clientStatusData.setDetailMessage("Prepare success");
            TStorePurchase tStorePurchase = (TStorePurchase) PaymentService.getInstance().getStoreAction();
            String tstoreInfo = tStorePurchase.getStoreAddInfo(String.valueOf(paymentHeader.getTxId()), appId, paymentHeader.getReserved());
            clientStatusData.setData(tstoreInfo);
            // This only records status; the flow continues below, with no purchase callback yet.
            PaymentUtil.updateClientStatus(command.mActivity.getApplicationContext(), clientStatusData, ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.SUCCESS);

            // The confirm dialog is posted to the UI thread because this reply is handled outside
            // it.
            if (CacheManager.isUseConfirmPopup()) {
                command.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HSPDialogFactory.showPurchaseConfirmDialog(command.mActivity, PaymentService.getInstance().getProvider(), bodyText, hspUri, appId, productName, clientStatusData);
                    }
                });
            } else {
                // Without the confirm popup, the purchase is started directly on the callback's
                // thread.
                command.launchPurchase(hspUri, appId, productName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            clientStatusData.setDetailMessage("TStore request_purchase_history fail. JSONException:" + e.getLocalizedMessage());
            Log.d("TStorePrepareTask", "ClientStatusData:" + clientStatusData.getDetailMessage());
            // Parse failures end preparation here with code 528387 and the generic exception
            // message.
            PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                    ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                    clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
        }
    }

    @Override
    public void onError(String identifier, String code, String msg) {
        // The plugin's identifier, code and message are kept in the detail message, while the
        // user-facing text stays generic.
        clientStatusData.setDetailMessage("TStore request_purchase_history fail. " + "identifier:" + identifier + " code:" + code + " msg:" + msg);
        Log.d("TStorePrepareTask", "ClientStatusData:" + clientStatusData.getDetailMessage());
        PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                ClientStatus.CL200_PREPARE_PURCHASE, ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.exception"), null);
    }
}
