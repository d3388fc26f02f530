/*
 * Reports a finished store purchase to the payment server and ends the purchase flow. run reads
 * the current payment header and builds a JSON payload with the store receipt and an MD5 digest.
 * It sends that payload and the store add-info through ServerRequestManager.requestAddItem. On
 * server code 0 it sends a change-product-properties command to the store plugin and reports the
 * result from that plugin's callback. Other codes and any exception report failure right away.
 * Each branch ends by calling PaymentUtil.runPurchaseCallback and closing the IAP view.
 */
package com.ixrorio.hsp.payment.tstore.command;

import com.ixrorio.hsp.payment.core.PaymentService;
import com.ixrorio.hsp.payment.core.constant.ClientStatus;
import com.ixrorio.hsp.payment.core.constant.ClientStatusCode;
import com.ixrorio.hsp.payment.core.manager.PaymentStateManager;
import com.ixrorio.hsp.payment.core.manager.ServerRequestManager;
import com.ixrorio.hsp.payment.core.model.ClientStatusData;
import com.ixrorio.hsp.payment.core.model.HSPPaymentResult;
import com.ixrorio.hsp.payment.core.model.PaymentHeader;
import com.ixrorio.hsp.payment.core.util.PaymentUtil;
import com.ixrorio.hsp.payment.tstore.TStoreIAPView;
import com.ixrorio.hsp.payment.tstore.TStorePurchase;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SecurityUtil;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.dodo.ProcessType;

import java.util.HashMap;
import java.util.Map;

/**
 * TStore 결제 요청 전문
 * TStore “구매 정보 제공” 함수를 통해 구매 정보를 수신하면 TStore 결제 결과를 결제 서버에 전문 형태로 전송하고, 결과를 수신하여 Callback 처리한다.
 *
 */
public class TStoreAddItemCommand implements Runnable {

    private final String TAG = "TStoreAddItemTask";

    private String mAppId;
    private String mReceipt;
    /**
     * Store-side transaction id as a string, passed to getStoreAddInfo; it is separate from the
     * header's numeric txId.
     */
    private String mTxid;

    public TStoreAddItemCommand(String appId, String receipt, String txid){
        mAppId = appId;
        mReceipt = receipt;
        mTxid = txid;
    }

    @Override
    public void run() {
        // The header is read outside the try block, so it must already be set when run starts.
        PaymentHeader paymentHeader = PaymentStateManager.getCurrentPaymentHeader();
        ClientStatusData clientStatusData = new ClientStatusData(paymentHeader);

        long txId = paymentHeader.getTxId();
        long memberNo = paymentHeader.getMemberNo();
        try {
            // 구매 정보 데이터 입력
            Map<String, Object> tstoreResultMap = new HashMap<String, Object>();
            tstoreResultMap.put("signature", mReceipt);
            // The "receipt" value is the MD5 of memberNo, a fixed string and txId joined as text.
            // For example, memberNo 12 and txId 34 hash "12", then the fixed string, then "34".
            tstoreResultMap.put("receipt", SecurityUtil.makeMD5(memberNo + "MSIShgJS"+ txId));

            String tstoreResultString = PaymentUtil.makeJSONString(tstoreResultMap);

            Log.d(TAG, "Encrypted Data : "+tstoreResultString);

            // The first add-info is built with "0" as its last argument. The failure paths rebuild
            // it with the header's reserved value.
            String tstoreInfo = ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid, mAppId, "0");
            Log.d(TAG, "storeAddInfo : "+tstoreInfo);
            // The receipt and add-info are stored on clientStatusData so that every later purchase
            // callback report carries them.
            clientStatusData.setReceipt(tstoreResultString);
            clientStatusData.setData(tstoreInfo);

            final HSPPaymentResult paymentResult = ServerRequestManager.requestAddItem(paymentHeader, tstoreInfo, tstoreResultString);
            final String status = paymentResult.getPaymentStatus();
            final int code = paymentResult.getCode();
            final String message = paymentResult.getMessage();

            Log.d(TAG, "status : "+status);
            Log.d(TAG, "code : "+code);
            Log.d(TAG, "message : "+message);

            // This server code gets its own branch. It is reported to the caller as NO_RESPONSE
            // with a different code, 528384, and the network-timeout message.
            if (code == 528389) {
                Log.d(TAG, "requestAddItem responseMap : null");
                tstoreInfo = ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid, mAppId, paymentHeader.getReserved());
                clientStatusData.setData(tstoreInfo);
                clientStatusData.setDetailMessage("Server has responded incorrectly");
                PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                        ClientStatus.CL500_ADD_ITEM, ClientStatusCode.NO_RESPONSE, 528384,
                        clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.network.timeout"), null);
                TStoreIAPView.closeTStoreIAPView();
            } else {
                // On success the purchase callback is not run here. It waits for the store plugin
                // to answer the command below, so the caller hears the result only after that
                // answer.
                if(code == 0) {
                    Log.d(TAG, "storegateway AddItem success");
                    // 구매 성공에 대한 아이템 지급후 tstore에 메세지 정상수신에 대한 확인 메세지를 전송함
                    ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getPlugin().sendCommandChangeProductProperties(new IapPlugin.RequestCallback() {
                        @Override
                        public void onResponse(IapResponse iapData) {
                            Log.d(TAG, "onResponse() : " + iapData.getContentToString());
                            // The callback uses the final locals message and code captured from
                            // the server result.
                            clientStatusData.setDetailMessage(message);
                            // 지급 성공
                            PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                                    ClientStatus.CL500_ADD_ITEM, ClientStatusCode.SUCCESS, code, message, null, null);
                            TStoreIAPView.closeTStoreIAPView();
                        }

                        @Override
                        public void onError(String reqid, String errcode, String errmsg) {
                            // This path is reported as RESPONSE_FAIL with code 528387 and the
                            // store's error message, even though the server step returned code 0.
                            String tstoreInfo = ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid, mAppId, paymentHeader.getReserved());
                            clientStatusData.setData(tstoreInfo);
                            Log.d(TAG, "onError() identifier:" + reqid + " code:" + errcode + " msg:" + errmsg);
                            clientStatusData.setDetailMessage("TStore change_product_properties fail. " + "identifier:" + reqid + " code:" + errcode + " msg:" + errmsg);
                            PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                                    ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, 528387, errmsg,
                                    ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
                            TStoreIAPView.closeTStoreIAPView();
                        }
                    }, ProcessType.FOREGROUND_IF_NEEDED, mAppId, "subtract_points", paymentHeader.getProductId());
                }else{
                    Log.d(TAG, "storegateway AddItem fail");
                    tstoreInfo = ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid, mAppId, paymentHeader.getReserved());
                    clientStatusData.setData(tstoreInfo);
                    // The parts are joined with no separators. For example, status "F", code 5 and
                    // message "x" give "AddItem fail. status : Fcode : 5message : x".
                    clientStatusData.setDetailMessage("AddItem fail. status : "+status+"code : "+code+"message : "+message);
                    // Unlike the other failure paths, the server's own code is passed through
                    // unchanged.
                    PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                            ClientStatus.CL500_ADD_ITEM, ClientStatusCode.RESPONSE_FAIL, code,
                            clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), null);
                    TStoreIAPView.closeTStoreIAPView();
                }
            }
        } catch (Exception e) {
            // Catches failures in building the payload, in the server request, and in the casts of
            // the store action to TStorePurchase.
            clientStatusData.setDetailMessage("TStoreAddItemTask exception");
            String tstoreInfo = ((TStorePurchase) PaymentService.getInstance().getStoreAction()).getStoreAddInfo(mTxid, mAppId, paymentHeader.getReserved());
            clientStatusData.setData(tstoreInfo);
            PaymentUtil.runPurchaseCallback(clientStatusData, paymentHeader.getProductId(),
                    ClientStatus.CL500_ADD_ITEM, ClientStatusCode.LIBRARY_EXCEPTION, 528387,
                    clientStatusData.getDetailMessage(), ResourceUtil.getString("hsp.payment.err.msg.give.item.fail"), e);
            TStoreIAPView.closeTStoreIAPView();
        }
    }
}
