/*
 * A singleton response listener that ignores every response; ReceiptFailureCallback uses it for
 * its retry.
 */
package com.pridalio.android.pushsdk;

import org.json.JSONObject;

final class ReceiptCallback implements HttpSender.ResponseListener {

  private static final ReceiptCallback INSTANCE = new ReceiptCallback();

  private ReceiptCallback() {
  }

  public static HttpSender.ResponseListener getInstance() {
    return INSTANCE;
  }

  @Override
  public void onResponse(HttpSender.Response response, JSONObject body) { }

}
